/*
 * Shows the signed-in user's cart as a list and keeps the checked rows as ids in mCheckedIdList,
 * which the selection methods read and rewrite. onRequest loads rows from the server and
 * onBindView draws them; each row's check box toggles its id in that list. After each change the
 * fragment reports a total from computeSumMoney and a select-all state from isAllItemChecked to
 * the ItemChangeListener, such as ShoppingCartActivity. The host reads the selection back through
 * getCheckedIdList for deleting and getCheckedItems for ordering, and totals stay 0 until it calls
 * setPrice.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseListFragment;
import com.lanletix.upfitter.entity.ShoppingCartEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartListFragment extends BaseListFragment<ShoppingCartEntity> {
    public static final String TAG = "ShoppingCartListFragment";

    /**
     * May stay null; every callback to it is guarded by a null check.
     */
    ItemChangeListener mItemChangeListener;


    public static ShoppingCartListFragment newInstance() {
        Bundle args = new Bundle();
        ShoppingCartListFragment fragment = new ShoppingCartListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.mItemChangeListener = itemChangeListener;

    }

    //选中的列表
    List<String> mCheckedIdList;
    /**
     * Loaded on the first request and then kept for later pages and refreshes.
     */
    User mUser;

    /**
     * Returns the field itself, not a copy, so the host sees later changes. It is null until
     * initView runs.
     */
    public List<String> getCheckedIdList() {
        return mCheckedIdList;
    }

    //工人电话的价格
    double mPrice;

    /**
     * Does not recompute the total; the new price counts from the next selection change.
     */
    public void setPrice(double price) {
        this.mPrice = price;
    }


    @Override
    protected void initView(View parentView) {
        super.initView(parentView);


        mCheckedIdList = new ArrayList<>();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, ShoppingCartEntity shoppingCartEntity) {
    }

    @Override
    public void onRequest(int page) {

        // With no stored user, an empty page is dispatched and no request is sent.
        if (mUser == null) {
            mUser = SharedPreferencesTool.getUser(getContext().getApplicationContext());
        }
        if (mUser == null) {
            dispatchResult(new ArrayList<ShoppingCartEntity>());
            return;
        }
        Api.getInstance().fetchShoppingCartList(String.valueOf(mUser.getUid()), page, new Callback<List<ShoppingCartEntity>>() {

            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<ShoppingCartEntity>> t) {
                if (isSuccess) {
                    // When every row was already checked, ids from a newly loaded page are added
                    // too, so select-all stays true as rows arrive. Example: 10 rows are all
                    // checked and 5 more load; the list grows to 15 ids and the sizes still match.
                    if (isLoadMore) {
                        if(isAllItemChecked()){
                            if(t.data!=null&&t.data.size()>0){
                                for (ShoppingCartEntity entity : t.data) {
                                    if(entity!=null&&!TextUtils.isEmpty(entity.getId())){
                                        if(!mCheckedIdList.contains(entity.getId())){
                                            mCheckedIdList.add(entity.getId());
                                        }
                                    }
                                }
                            }
                        }
                    }else if (isRefresh) {
                        // A refresh drops every check and resets the host's total to 0 and
                        // select-all to off before the new rows are dispatched.
                        mCheckedIdList.clear();
                        if (mItemChangeListener != null) {
                            mItemChangeListener.getSumMoney(0);
                            mItemChangeListener.isAllChecked(false);
                        }
                    }
                    dispatchResult(t.data);
                }

            }
        });

    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_shopping_cart;
    }

    @Override
    public void onBindView(ViewHolder holder, final ShoppingCartEntity shoppingCartEntity, int position) {
        // The setItemViewChecked call at the end always redraws the box from this value. That
        // undoes any state left on a recycled view, and a null entry is drawn unchecked.
        boolean isChecked = false;
        final ImageView checkBox = holder.getView(R.id.checkbox_item_shopping_cart);
        CircleImageView avatar = holder.getView(R.id.image_item_shopping_cart_avatar);
        if (shoppingCartEntity != null) {
            Glide.with(getContext())
                    .load(shoppingCartEntity.getAvatar())
                    .error(R.mipmap.image_test_avatar)
                    .into(avatar);
            holder.setText(R.id.text_item_shopping_cart_name, shoppingCartEntity.getName());
            holder.setText(R.id.text_item_shopping_cart_phone, shoppingCartEntity.getPhone());
            holder.setText(R.id.text_item_shopping_cart_type, shoppingCartEntity.getGongzhong());
            isChecked = mCheckedIdList.contains(shoppingCartEntity.getId());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected flag is flipped first and then drives the change to the
                    // id list. The host is told the new total and select-all state, and the whole
                    // list is redrawn.
                    v.setSelected(!v.isSelected());
                    itemCheckedChanged(v.isSelected(), (ImageView) v, shoppingCartEntity);
                    if (mItemChangeListener != null) {
                        mItemChangeListener.getSumMoney(computeSumMoney());
                        mItemChangeListener.isAllChecked(isAllItemChecked());
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // A null entry gets blank texts and the default avatar, and no new click listener is
            // attached to its box.
            holder.setText(R.id.text_item_shopping_cart_name, "");
            holder.setText(R.id.text_item_shopping_cart_phone, "");
            holder.setText(R.id.text_item_shopping_cart_type, "");
            Glide.with(getContext())
                    .load(Integer.valueOf(R.mipmap.image_test_avatar))
                    .into(avatar);
        }

        setItemViewChecked(isChecked, checkBox);

    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {

        return new DividerItemDecoration(getContext(), getResources().getDrawable(R.drawable.shape_recycler_view_divider_tran_4), LinearLayoutManager.VERTICAL);
    }

    public void checkedAllChange(boolean isCheckedAll) {

        // The list is rebuilt from scratch every time: it is cleared, and for select-all it is
        // refilled with every non-empty row id.
        mCheckedIdList.clear();
        if (isCheckedAll) {
            List<ShoppingCartEntity> dataSource = getDataSource();
            if (dataSource != null && dataSource.size() > 0) {
                for (ShoppingCartEntity entity : dataSource) {
                    if (entity != null && !TextUtils.isEmpty(entity.getId())) {
                        mCheckedIdList.add(entity.getId());
                    }
                }
            }

        }
        if (mItemChangeListener != null) {
            mItemChangeListener.getSumMoney(computeSumMoney());
        }

        notifyDataSetChanged();

    }

    private boolean isAllItemChecked() {
        List<ShoppingCartEntity> source = getDataSource();
        // Compares counts only. Example: 4 rows and 4 checked ids give true; an empty data list
        // gives false even when nothing is checked.
        return source != null && source.size() > 0 && source.size() == mCheckedIdList.size();
    }

    private void itemCheckedChanged(boolean checkedChanged, ImageView checkBox, ShoppingCartEntity entity) {
        setItemViewChecked(checkedChanged, checkBox);
        if (checkedChanged) {
            // The contains checks keep each id in the list at most once.
            if (entity != null && !mCheckedIdList.contains(entity.getId())) {
                mCheckedIdList.add(entity.getId());
            }
        } else {
            if (entity != null && mCheckedIdList.contains(entity.getId())) {
                mCheckedIdList.remove(entity.getId());
            }
        }
    }

    /**
     * Sets both the icon and the selected flag, because the row click handler reads the selected
     * flag to decide the next state.
     */
    private void setItemViewChecked(boolean checkedChanged, ImageView checkBox) {
        if (checkedChanged) {
            checkBox.setImageResource(R.drawable.icon_shopping_cart_check_box_checked);
            checkBox.setSelected(true);

        } else {
            checkBox.setImageResource(R.drawable.icon_shopping_cart_check_box_normal);
            checkBox.setSelected(false);

        }
    }

    /**
     * Adds mPrice once for each data row whose id matches a checked id, so every checked row costs
     * the same. Example: a price of 5.0 and 3 checked ids, each matching one row, give 15.0; while
     * mPrice is still 0 the total is 0.
     */
    private double computeSumMoney() {
        double sumMoney = 0.0;
        List<ShoppingCartEntity> shoppingCartEntities = getDataSource();
        int checkedSize = mCheckedIdList.size();
        if (checkedSize > 0) {
            for (int i = 0; i < checkedSize; i++) {
                for (ShoppingCartEntity item : shoppingCartEntities) {
                    String id = mCheckedIdList.get(i);
                    if (!TextUtils.isEmpty(id) && item != null && id.equals(item.getId())) {
                        sumMoney += mPrice;
                    }
                }

            }
        }
        return sumMoney;
    }

    public interface ItemChangeListener {

        public void getSumMoney(double sumMoney);

        public void isAllChecked(boolean isAllChecked);
    }

    /**
     * The result follows the order in which ids were checked, not the list order. Example:
     * checking row b and then row a yields [b, a].
     */
    public List<ShoppingCartEntity> getCheckedItems() {
        List<ShoppingCartEntity> checkedEntityList = new ArrayList<>();
        List<ShoppingCartEntity> shoppingCartEntities = getDataSource();
        if (mCheckedIdList.size() > 0) {

            if (shoppingCartEntities != null && shoppingCartEntities.size() > 0) {
                int size = mCheckedIdList.size();
                for (int i = 0; i < size; i++) {
                    String id = mCheckedIdList.get(i);
                    if (!TextUtils.isEmpty(id)) {
                        for (ShoppingCartEntity entity : shoppingCartEntities) {

                            if (entity != null && id.equals(entity.getId())) {
                                checkedEntityList.add(entity);
                            }
                        }
                    }

                }
            }
        }
        return checkedEntityList;
    }

    @Override
    public boolean isSupportLoadMore() {
        return false;
    }


    /**
     * Entering delete mode clears the purchase selection. Passing false changes nothing, so the
     * host can still read the ids it is about to delete.
     */
    public void startCheckDeleteItem(boolean start) {
        if (start) {
            mCheckedIdList.clear();
            if (mItemChangeListener != null) {
                mItemChangeListener.getSumMoney(computeSumMoney());
                mItemChangeListener.isAllChecked(isAllItemChecked());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection without redrawing; ShoppingCartActivity follows this call with
     * forceRefresh, which reloads the rows. The reported total is 0 because the list is now empty.
     */
    public void doDelete() {
        mCheckedIdList.clear();
        if (mItemChangeListener != null) {
            mItemChangeListener.getSumMoney(computeSumMoney());
            mItemChangeListener.isAllChecked(isAllItemChecked());
        }
    }
}
