/*
 * Holds an indexed sequence of values as a map from index to Element, so indices may have gaps.
 * size is one past the highest index ever set or added, not the number of elements, and remove
 * never lowers it. Equality and hashing look only at the element map.
 */
package com.ly.mybatis.mapperservice.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class Tuple {

  private final Map<Integer,Element> elements;
  private int size;

  public Tuple(Object ... values) {
    elements = new HashMap<>();
    for (int i = 0; i < values.length; ++i) elements.put(i,new Element(values[i]));
    this.size = values.length;
  }

  public static Tuple of(Object ... values) {
    return new Tuple(values);
  }

  public <T> void setValue(int index, T t) {
    if (this.size <= index) {
      // Setting past the end grows size: setValue(5, x) on a two-element tuple makes size 6, while
      // indices 2 to 4 stay absent and read as null.
      this.size = index + 1;
    }
    Element element = get(index);
    if (element == null) {
      elements.put(index, new Element(t));
    } else {
      element.setValue(t);
    }
  }

  public Element get(int index) {
    return Optional.of(elements).map(map -> map.get(index)).orElse(null);
  }

  @SuppressWarnings({"unchecked"})
  public <T> T getValue(int index) {
    // Returns null both for an absent index and for an element that holds null.
    return (T) Optional.of(elements).map(map -> map.get(index)).map(Element::getValue).orElse(null);
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return elements.isEmpty();
  }

  public <T> boolean add(T t) {
    // Appends at size, so after remove(1) on Tuple.of(a, b) the next add goes to index 2 and index
    // 1 stays empty.
    elements.put(size++,new Element(t));
    return true;
  }

  @SuppressWarnings({"unchecked"})
  public <T> T remove(int index) {
    return (T) Optional.ofNullable(elements.remove(index)).map(Element::getValue).orElse(null);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Tuple)) return false;
    Tuple tuple = (Tuple)o;
    // size is ignored here, so Tuple.of(1, 2) after remove(1) equals Tuple.of(1).
    return Objects.equals(elements, tuple.elements);
  }

  @Override
  public int hashCode() {
    return Objects.hash(elements);
  }

  public static class Element {

    private Object value;

    public Element(Object value) {
      this.value = value;
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object value) {
      this.value = value;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof Element)) return false;
      return Objects.equals(value, ((Element)o).value);
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(value);
    }
  }
}
