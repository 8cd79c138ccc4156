/*
 * Gson maps "dataset" into a typed list of T and "errors" into Error records. Either list stays
 * null when its key is missing.
 */
package com.renlavel.fmd.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An API answer: the records found, or the errors that say why there are none.
 */
public class Result<T> {

@SerializedName("dataset")
@Expose
private List<T> dataset = null;
@SerializedName("errors")
@Expose
private List<Error> errors = null;

public List<T> getDataset() {
return dataset;
}

public List<Error> getErrors() {
return errors;
}

}
