/*
 * Sorts the items of an import into invalid, updated, inserted and failed lists, each a
 * synchronized list that callers fill through its getter, and reports counts from the list sizes.
 */
package com.ly.mybatis.mapperservice.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportBatchResult<T> {

  private final List<T> invalid;
  private final List<T> update;
  private final List<T> insert;
  private final List<T> fail;

  public ImportBatchResult() {
    invalid = Collections.synchronizedList(new ArrayList<>());
    update = Collections.synchronizedList(new ArrayList<>());
    insert = Collections.synchronizedList(new ArrayList<>());
    fail = Collections.synchronizedList(new ArrayList<>());
  }

  public int getInvalidCount() {
    return invalid.size();
  }

  /**
   * Success counts updates and inserts together, so 2 updated and 3 inserted give 5; invalid items
   * count toward neither success nor fail.
   */
  public int getSuccessCount() {
    return update.size() + insert.size();
  }

  public int getFailCount() {
    return fail.size();
  }

  public List<T> getInvalid() {
    return invalid;
  }

  public List<T> getUpdate() {
    return update;
  }

  public List<T> getInsert() {
    return insert;
  }

  public List<T> getFail() {
    return fail;
  }
}
