/*
 * Loads the bundled "areaList.json" asset and flattens it into beans, one per area, each tagged
 * with the index of its group. mocks and mocksIndex each put a fresh list in a static field, parse
 * the whole file with Gson after jsonToString reads it in, and return that list. A failed read or
 * parse is printed, and the list comes back empty or partly filled.
 */
package com.weldemex.loginlib.bean;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区
 */

public class CountryBean {

    /**
     * Reassigned on every mocks call, so lists returned earlier are not cleared by later calls.
     */
    static List<CountryBean> list;
    static List<Country> titleList;
    /**
     * The group index, copied from the enclosing data entry and shared by every area in that
     * group.
     */
    private String title;
    private String countryName;
    private String countryCode;

    private CountryBean() {
    }

    public CountryBean(String title, String countryName, String countryCode) {
        this.title = title;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The list must exist before readLocalCountryJson runs, because that method appends to it.
     */
    public static List<CountryBean> mocks(Context context) {
        list = new ArrayList<>();
        readLocalCountryJson(context);
        return list;
    }

    public static List<Country> mocksIndex(Context context) {
        titleList = new ArrayList<>();
        readTitleJson(context);
        return titleList;
    }

    /**
     * Walks the groups in file order, then the areas inside each group; a group with three areas
     * adds three beans with the same title.
     */
    private static void readLocalCountryJson(Context context){
        try (InputStream localFile = context.getResources().getAssets().open("areaList.json")) {
            String areaJson = jsonToString(localFile);
            Gson gson = new Gson();
            Country country = gson.fromJson(areaJson,Country.class);

            for (int i = 0;i<country.getData().size();i++){
                String index  = country.getData().get(i).getIndex();
                for (int i1 =0;i1<country.getData().get(i).getList().size();i1++){
                    CountryBean bean = new CountryBean(country.getData().get(i).getIndex(),country.getData().get(i).getList().get(i1).getArea(),country.getData().get(i).getList().get(i1).getAreaCode());
                    list.add(bean);
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the parsed root object once per data group, so three groups give three references to
     * one Country.
     */
    private static void readTitleJson(Context context){
        try (InputStream localFile = context.getResources().getAssets().open("areaList.json")) {
            String areaJson = jsonToString(localFile);
            Gson gson = new Gson();
            Country country = gson.fromJson(areaJson,Country.class);

            for (int i = 0;i<country.getData().size();i++){
                titleList.add(country);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes with the platform
     * default charset; the caller's try-with-resources closes the stream.
     */
    public static String jsonToString(InputStream inputStream) throws IOException {
        // 将json数据变成字符串
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while((count = inputStream.read(data,0,1024)) != -1) {
            byteStream.write(data,0,count);
        }
        return byteStream.toString();
    }

}
