/*
 * Declares an ActiveItem that can be refreshed and exposes two child lists, one of Item5 and one
 * of Group.
 */
package unnamed;

import java.util.List;

public interface ChildProvider extends ActiveItem
{
   public void refresh();
   public List<Item5> getFirstList();
   public List<Group> getSecondList();
}
