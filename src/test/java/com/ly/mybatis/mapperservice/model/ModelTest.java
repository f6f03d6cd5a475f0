/*
 * Tests the model helpers. They cover InjectModel's map view over an inject object and its key
 * read from the entity, InjectSearch's name building and consumer call, the counts on batch
 * results, Tuple's growable positional list with value equality, and ResolveHolder's capture of a
 * type argument.
 */
package com.ly.mybatis.mapperservice.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModelTest {

  @Data
  public static class Post {
    private Long id;
    private String title;
    private String body;
  }

  @Data
  public static class PostVo {
    private Long id;
    private String title;
    private String author;
  }

  private static Post post(long id, String title) {
    Post post = new Post();
    post.setId(id);
    post.setTitle(title);
    return post;
  }

  @Test
  void injectModel() {
    // Post::getId supplies the key, and a new PostVo is filled from the entity's matching
    // properties; body has no PostVo counterpart, so it stays out of the map.
    InjectModel<Post, PostVo> m = new InjectModel<>(Post::getId, post(5, "t"), PostVo.class);
    assertEquals(5L, m.getEntityKey());
    assertEquals("t", m.getInject().getTitle());
    assertFalse(m.getProperty().containsKey("body"));
    // Writes through the map view land on the inject object.
    m.put("author", "ann");
    assertEquals("ann", m.getInject().getAuthor());
    // containsKey also checks the stored value's type, so a String value fails the Long check.
    assertTrue(m.containsKey("author", String.class));
    assertFalse(m.containsKey("author", Long.class));
    // Removing a key clears it both on the inject object and in the map view.
    m.remove("title");
    assertNull(m.getInject().getTitle());
    assertNull(m.get("title"));
    // The copy constructor carries the entity key over.
    assertEquals(5L, new InjectModel<>(m).getEntityKey());
  }

  @Test
  void injectValuesWinAndSyncMerges() {
    PostVo vo = new PostVo();
    vo.setTitle("v");
    // When an inject instance is passed in, its non-null title wins over the entity's "t".
    InjectModel<Post, PostVo> m = new InjectModel<>(Post::getId, post(5, "t"), vo);
    assertEquals("v", m.get("title"));
    InjectModel<Post, PostVo> other = new InjectModel<>(Post::getId, post(7, "o"), PostVo.class);
    // sync adopts the other model's key and inject object and merges this model's values into it,
    // so other now reads title "v".
    m.sync(other);
    assertEquals(7L, m.getEntityKey());
    assertSame(other.getInject(), m.getInject());
    assertEquals("v", other.get("title"));
  }

  @Test
  void injectSearch() {
    List<Object> got = new ArrayList<>();
    // setName turns "user" into "injectUser", and invoke hands the list to the consumer.
    InjectSearch search = new InjectSearch().setName("user").setConsumer(got::addAll);
    assertEquals("injectUser", search.getName());
    search.invoke(Arrays.asList(1, 2));
    assertEquals(Arrays.asList(1, 2), got);
  }

  @Test
  void batchResults() {
    BatchResult<String> batch = new BatchResult<>();
    batch.success().addAll(Arrays.asList("a", "b"));
    batch.fail().add("c");
    assertEquals(2, batch.getSuccessCount());
    assertEquals(1, batch.getFailCount());
    ImportBatchResult<String> imported = new ImportBatchResult<>();
    imported.getUpdate().add("a");
    imported.getInsert().addAll(Arrays.asList("b", "c"));
    imported.getInvalid().add("d");
    // The success count adds updates and inserts, 1 + 2 = 3; invalid rows are counted apart and
    // not as failures.
    assertEquals(3, imported.getSuccessCount());
    assertEquals(1, imported.getInvalidCount());
    assertEquals(0, imported.getFailCount());
  }

  @Test
  void tuple() {
    assertEquals(Tuple.of(1, "a"), Tuple.of(1, "a"));
    assertNotEquals(Tuple.of(1, "a"), Tuple.of(1, "b"));
    Tuple tuple = Tuple.of(1, "a");
    // Setting index 4 on a two-element tuple pads it with nulls, so size is 5 and index 2 is null.
    tuple.setValue(4, "x");
    assertEquals(5, tuple.size());
    assertEquals("x", tuple.<String>getValue(4));
    assertNull(tuple.get(2));
    tuple.add("y");
    assertEquals("y", tuple.<String>getValue(5));
    // remove returns the element it took out.
    assertEquals(1, tuple.<Integer>remove(0));
  }

  @Test
  void resolveHolder() {
    // The anonymous subclass fixes the type argument, so the resolved generic at position 0 is
    // String.
    assertEquals(String.class, new ResolveHolder<String>("x") {}.getResolveType().resolveGeneric(0));
  }
}
