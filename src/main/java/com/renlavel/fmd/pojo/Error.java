/*
 * A Gson record for one API error, whose text comes from the "data" key.
 */
package com.renlavel.fmd.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Error {

@SerializedName("data")
@Expose
private String data;

public String getData() {
return data;
}

}
