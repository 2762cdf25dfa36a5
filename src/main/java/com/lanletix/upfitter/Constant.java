/*
 * Holds shared constants: request codes that tell which child screen answered a result callback,
 * string keys for bundle extras, and coded values for payment, role, worker and status fields.
 * Keys and codes only work when the sending and receiving sides use the same constant, so changing
 * a value breaks any pairing that still uses the old one.
 */
package com.lanletix.upfitter;

public class Constant {
  /**
   * Request codes run from 1025 to 1032 with no gaps or repeats; a new one should take an unused
   * value such as 1033 so that result handling cannot confuse two screens.
   */
  public static final int REQUEST_CODE_INPUT_NAME = 1025;
  public static final int REQUEST_CODE_INPUT_ID_CARD = 1026;
  public static final int REQUEST_CODE_INPUT_ADDRESS = 1027;
  public static final int REQUEST_CODE_INPUT_RECOMMEND = 1028;
  public static final int REQUEST_CODE_CHOOSE_WORKER_TYPE = 1029;
  public static final int REQUEST_CODE_INPUT_PRICE = 1030;//设置价格
  public static final int REQUEST_CODE_INPUT_ADD_PRICE = 1031;//设置报价
  public static final int REQUEST_CODE_INPUT_COMPANY_TYPE = 1032;


  public static final String BUNDLE_KEY_BANNER = "bundle_key_banner";
  public static final String BUNDLE_KEY_URL = "bundle_key_url";
  public static final String BUNDLE_KEY_IMAGE_URL = "bundle_key_image_url";
  public static final String BUNDLE_KEY_INPUT_CONTENT = "bundle_key_input_content";
  public static final String BUNDLE_KEY_INPUT_HINT = "bundle_key_input_hint";
  public static final String BUNDLE_KEY_INPUT_TYPE_IS_MONEY = "bundle_key_input_type_is_money";
  public static final String BUNDLE_KEY_PHONE = "bundle_key_phone";
  public static final String BUNDLE_KEY_WORKER_TYPE = "bundle_key_worker_type";
  public static final String BUNDLE_KEY_WORKER = "bundle_key_worker";
  public static final String BUNDLE_KEY_WORKER_ID = "bundle_key_worker_id";
  public static final String BUNDLE_ROLE_TYPE = "bundle_role_type";
  public static final String BUNDLE_KEY_PAGE_TITLE = "bundle_key_page_title";
  public static final String BUNDLE_KEY_PAGE_CONTENT = "bundle_key_page_content";
  public static final String BUNDLE_KEY_IS_SINGLINE = "bundle_key_is_singline";
  public static final String BUNDLE_KEY_WORKER_LIST = "bundle_key_worker_list";
  public static final String BUNDLE_WORKER_STATUS = "bundle_worker_status";
  public static final String BUNDLE_KEY_IS_PAY_SUCCESS = "bundle_key_is_pay_success";
  public static final String BUNDLE_KEY_WORKER_PHONE_PRICE = "bundle_key_worker_phone_price";
  public static final String BUNDLE_KEY_PHONE_STATUS = "bundle_key_phone_status";
  public static final String BUNDLE_KEY_COMPANY_ORDER_ENTITY = "bundle_key_company_order_entity";
  /**
   * This value is the constant's name in upper case; lookups match strings exactly, so its case
   * must be kept.
   */
  public static final String BUNDLE_KEY_IS_SHOW_ACTION_BAR = "BUNDLE_KEY_IS_SHOW_ACTION_BAR";
  public static final String BUNDLE_KEY_IS_FROM_DIALOG = "bundle_key_is_from_dialog";
  public static final String BUNDLE_KEY_IS_FROM_SETTING = "bundle_key_is_from_setting";

  public static final int BASE_WORKER_TYPE_BASICS = 1;//基础工人工种类型
  public static final int BASE_WORKER_TYPE_MAIN_MATERIAL_INSTALLATION = 2;//主材安装工种

  public static final int PAY_TYPE_WX = 1;
  public static final int PAY_TYPE_ALIPAY = 2;
  public static final int PAY_TYPE_BALANCE = 3;

  /**
   * The two-state codes here use 1 for one state and 2 for the other, so an int left at its
   * default of 0 matches none of them.
   */
  public static final int WORKER_COMMENT_STATUS = 1; //可评论
  public static final int WORKER_COMMENT_FINISH_STATUS = 2; //已评论

  /**
   * Phone status, sex and location codes are strings such as "1", so comparisons need equals
   * rather than ==.
   */
  public static final String WORKER_PHONE_STATUS_SUCCESS = "1";
  public static final String WORKER_PHONE_STATUS_FAIL = "2";

  public static final int WORKER_STATUS_FREE = 1;//可接单
  public static final int WORKER_STATUS_BUSY = 2;//不可接单

  /**
   * Role types use 5 and 6, not 1 and 2 like the other codes here.
   */
  public static final int ROLE_TYPE_COMPANY = 5;//hr公司
  public static final int ROLE_TYPE_PERSONAL = 6;//hr 个人

  public static final String SEX_TYPE_MAN = "1";//工人性别
  public static final String SEX_TYPE_WOMAN = "2";
  public static final String LOCATION_STATS_AUTO_OPEN = "1"; //登录开启自动定位
  public static final String LOCATION_STATS_AUTO_CLOSE = "2"; //登录关闭自动定位
  public static final String BUNDLE_SHOPPING_CART_LIST = "bundle_shopping_cart_list";

  public static final int SEEKING_GOODS_STATUS_TRUE = 1;
  public static final int SEEKING_GOODS_STATUS_FALSE = 2;

}
