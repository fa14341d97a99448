/*
 * Bundles a source, its items and a status code, where 0 means success, -1 not found and -2 error.
 */
package unnamed;

import java.util.List;

public class LoadResult {
   private SourceFilter source;
   private List<Item> items;
   private int status;
   public static final int RESULT_SUCCESS = 0;
   public static final int RESULT_NOT_FOUND = -1;
   public static final int RESULT_ERROR = -2;

   LoadResult(SourceFilter source, List<Item> items, int status) {
      this.source = source;
      this.items = items;
      this.status = status;
   }

   public SourceFilter getSource() {
      return this.source;
   }

   public List<Item> getItems() {
      return this.items;
   }

   /** The transform of the source's view. */
   public geometry.Matrix4 getTransform() {
      // Reads the source's transform on each call rather than storing it, so a null source throws
      // here.
      return this.source.getTransform();
   }

   public int getStatus() {
      return this.status;
   }
}
