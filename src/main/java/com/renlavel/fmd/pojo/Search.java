/*
 * Gson-mapped holder for a JSON object with page_title and an aRows string array; getARows returns
 * the stored list itself, not a copy.
 */
package com.renlavel.fmd.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {

@SerializedName("page_title")
@Expose
private String pageTitle;
@SerializedName("aRows")
@Expose
private List<String> aRows = null;

public String getPageTitle() {
return pageTitle;
}

public void setPageTitle(String pageTitle) {
this.pageTitle = pageTitle;
}

public List<String> getARows() {
return aRows;
}

public void setARows(List<String> aRows) {
this.aRows = aRows;
}

}
