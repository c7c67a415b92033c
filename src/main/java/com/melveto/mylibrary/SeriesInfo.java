/*
 * Builds a series record from a server JSON object: a DownloadDTO standing for the whole series,
 * plus one SeriesDTO for each element of the "book" array. setSeriesInfo must run before getFirst
 * or getList return anything but null. It copies the book, split, file-type and name fields of the
 * entry with the lowest series_count into the download entry. Equality and hashing depend only on
 * series_num.
 */
package com.melveto.mylibrary;

import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SeriesDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesInfo {
    private String user_num;
    private String series_num;
    private DownloadDTO first;
    private ArrayList<SeriesDTO> list;

    public SeriesInfo(String user_num, String series_num) {
        this.user_num = user_num;
        this.series_num = series_num;
    }

    // JSON에서 파싱, 가장 작은 series_count의 책을 first로 사용
    public void setSeriesInfo(JSONObject jsonObject) throws JSONException {
        // The download entry is built before the loop so that it carries the title, the completion
        // flag and the constructor's user and series numbers even when the array turns out empty.
        first = makeDownloadSeries(jsonObject);
        first.setUser_num(user_num);
        first.setSeries_num(series_num);
        JSONArray jsonArray = jsonObject.getJSONArray("book");
        list = new ArrayList<SeriesDTO>();
        SeriesDTO mindto = null;
        for ( int i=0; i<jsonArray.length(); i++) {
            SeriesDTO dto = makeSeries(jsonArray.getJSONObject(i));
            if (mindto == null) {
                mindto = dto;
            }
            else if (mindto.getSeries_count() > dto.getSeries_count()) {
                mindto = dto;
            }
            list.add(dto);
        }

        // mindto stays null only when the "book" array is empty; first then has no book, split,
        // file type or name.
        if (mindto != null ) {
            first.setBook_num(mindto.getBook_num());
            first.setSplit_num(mindto.getSplit_num());
            first.setFile_type(mindto.getFile_type());
            first.setName(mindto.getSplit_name());
        }
    }

    private DownloadDTO makeDownloadSeries(JSONObject jsonObject) throws JSONException {
        DownloadDTO dto = new DownloadDTO();
        dto.setService_type(8);
        dto.setTitle(jsonObject.getString("name"));
        // Only the exact text "Y" gives 1, so "y", "N" or "" all give 0.
        dto.setComplete_yn((jsonObject.getString("complete_yn").equals("Y")? 1:0));
        return dto;
    }

    private SeriesDTO makeSeries(JSONObject jsonObject) throws JSONException {
        SeriesDTO dto = new SeriesDTO();
        String series_count = jsonObject.getString("series_count");
        // Blank or whitespace-only counts are skipped and leave the DTO's own value. Non-numeric
        // text makes parseInt throw NumberFormatException, which is not a JSONException.
        if (series_count != null && !series_count.trim().equals("")) {
            dto.setSeries_count(Integer.parseInt(series_count));
        }
        String aud_count =  jsonObject.getString("aud_count");
        if (aud_count != null && !aud_count.trim().equals("")) {
            dto.setAud_count(Integer.parseInt(aud_count));
        }
        dto.setUser_num(user_num);
        dto.setBook_num(jsonObject.getString("book_num"));
        dto.setSplit_num(jsonObject.getString("split_num"));
        dto.setFile_type(jsonObject.getString("file_type"));
        dto.setTitle(jsonObject.getString("title"));
        dto.setSplit_name(jsonObject.getString("split_name"));
        return dto;
    }

    public String getSeries_num() {
        return series_num;
    }

    public DownloadDTO getFirst() {
        return first;
    }

    public ArrayList<SeriesDTO> getList() {
        return list;
    }

    public ArrayList<String> getBooknumList() {
        ArrayList<String> booknumList = new ArrayList<String>();
        // Returns an empty list rather than null before setSeriesInfo has run; otherwise the order
        // follows the JSON array.
        if ( list == null) {
            return booknumList;
        }
        for (SeriesDTO dto : list) {
            booknumList.add(dto.getBook_num());
        }
        return booknumList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SeriesInfo) {
            // Two instances with the same series_num are equal even for different users.
            // series_num must be non-null, or equals and hashCode throw.
            return ((SeriesInfo)obj).series_num.equals(series_num);
        }
        else return false;
    }

    @Override
    public int hashCode() {
        return series_num.hashCode();
    }
}
