/*
 * Single-method hook that the evaluation dialog calls once a commit reports success.
 */
package com.weldemex.otolibs.fragment.evaluation;

public interface EvaluationTeacherCallback {

    void evaluationSuccess();
}
