/*
 * Formats an epoch time with a SimpleDateFormat pattern. Null means now, and a ten-digit value is
 * read as seconds, so 1500000000 becomes 1500000000000 ms.
 */
package com.weldemex.commenlib.utill;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UString {

    public static String dateStringFormat(Long times,String format){
        if(times==null){
            times=System.currentTimeMillis();
        }

        if (String.valueOf(times).length() == 10) {
            times=times * 1000L;
        }
        Date date = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
