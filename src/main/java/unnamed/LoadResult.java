package unnamed;

import java.util.List;

public class LoadResult {
   private Source2 source;
   private List<Item2> items;
   private int status;
   public static final int RESULT_SUCCESS = 0;
   public static final int RESULT_NOT_FOUND = -1;
   public static final int RESULT_ERROR = -2;

   LoadResult(Source2 source, List<Item2> items, int status) {
      this.source = source;
      this.items = items;
      this.status = status;
   }

   public Source2 getSource() {
      return this.source;
   }

   public List<Item2> getItems() {
      return this.items;
   }

   public int getStatus() {
      return this.status;
   }
}
