package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

/**
 * Helper methods for navigating the scene graph.
 * 
 */
public class SceneGraphLookup
{
	/**
	 * Finds a BranchGroup in the scene graph by a user object UserData.
	 * 
	 * @param id
	 *        The userdata object of string type to search for
	 * @return A branchgroup Node that contains the userdata in question.
	 */
	public static BranchGroup findBranchGroupByUserData(String id, TransformGroup root)
	{
		if (root == null)
			return null;
		
		int i = 0;
		for (; i < root.numChildren(); i++)
		{
			Node child = root.getChild(i);
			Object userData = child.getUserData();

			if (userData != null)
			{
				if (userData instanceof String)
				{
					if (((String) userData).equals(id))
						return (BranchGroup) child;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first user data found on the node or one of its ancestors.
	 */
	public static Object findUserData(Node node)
	{
		if (node == null)
			return null;
		
		Node target = node;

		while (true)
		{
			if (target.getUserData() != null)
			{
				return target.getUserData();
			}
			else
			{
				target = target.getParent();
				if (target == null)
					return null;
			}
		}
	}

	/**
	 * Find userdata node by traversing the node hierarchy upwards.
	 * 
	 * @param node
	 *        Node to query
	 * @return Found UserData
	 */
	@Nullable public static UserData findUserDataOfType(@Nullable Node node)
	{
		Node target = node;
		
		while(true)
		{
			if(target == null)
				return null;
			Object userData = target.getUserData();
			if(userData instanceof UserData)
				return (UserData) userData;
			else
				target = target.getParent();
		}
	}
}
