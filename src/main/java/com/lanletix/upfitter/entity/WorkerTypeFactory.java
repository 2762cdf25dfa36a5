package com.lanletix.upfitter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the home menu: two worker types, one above the other. The second is null when
 * the list has an odd length.
 */
public class WorkerTypeFactory {
    private WorkerType firstWorkerType;
    private WorkerType secondWorkerType;

    public WorkerTypeFactory(WorkerType firstWorkerType, WorkerType secondWorkerType) {
        this.firstWorkerType = firstWorkerType;
        this.secondWorkerType = secondWorkerType;
    }

    /**
     * Pairs the types in list order: [0, 1], [2, 3], ... A null list gives an empty list.
     */
    public static List<WorkerTypeFactory> createWorkerTypeFactoryList(List<WorkerType> workerTypeList) {
        List<WorkerTypeFactory> result = new ArrayList<>();
        if (workerTypeList == null) {
            return result;
        }
        for (int i = 0; i < workerTypeList.size(); i += 2) {
            WorkerType second = i + 1 < workerTypeList.size() ? workerTypeList.get(i + 1) : null;
            result.add(new WorkerTypeFactory(workerTypeList.get(i), second));
        }
        return result;
    }

    public WorkerType getFirstWorkerType() {
        return firstWorkerType;
    }

    public WorkerType getSecondWorkerType() {
        return secondWorkerType;
    }
}
