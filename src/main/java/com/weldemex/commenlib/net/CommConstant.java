package com.weldemex.commenlib.net;

import java.util.ArrayList;
import java.util.List;

public class CommConstant {

    /**
     * Production address of the app's server; the relative paths of the Retrofit interfaces
     * resolve against it. The system property "oto.server" sends every request elsewhere (see
     * RequestManager).
     */
    public static final String BASE_URL = "https://api.sample-school.example/";

    /**
     * Ids of the courses whose evaluation prompt was already shown in this process, so it is shown
     * once per course. Kept in memory only.
     */
    public static List<String> alreadyShowEvaluation = new ArrayList<>();
}
