/*
 * Lets the stage-report dialog tell its host that the user declined the report.
 */
package com.weldemex.otolibs.fragment.stagereport;

public interface StageReportCallback {
    /**
     * 忽略阶段报告
     */
    void onIgnoreStageReport();
}
