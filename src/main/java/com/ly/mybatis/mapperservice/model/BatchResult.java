/*
 * Collects the items of one batch run into a success list and a fail list, with an optional
 * message; both counts are just the current list sizes.
 */
package com.ly.mybatis.mapperservice.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"unchecked"})
public class BatchResult<T> {

  private final List<T> success;
  private final List<T> fail;

  private String message;

  // Synchronized wrappers let several threads add results at once; callers fill them through
  // success() and fail().
  public BatchResult() {
    success = Collections.synchronizedList(new LinkedList<>());
    fail = Collections.synchronizedList(new LinkedList<>());
  }

  public int getSuccessCount() {
    return success.size();
  }

  public int getFailCount() {
    return fail.size();
  }

  public List<T> success() {
    return success;
  }

  public List<T> fail() {
    return fail;
  }

  public String message() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
