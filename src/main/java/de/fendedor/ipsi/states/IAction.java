package de.fendedor.ipsi.states;

import java.io.Serializable;

/**
 * Category Integer.MIN_VALUE means unset; DefaultStateModel stamps such actions with the current
 * state's category.
 */
public interface IAction extends Serializable
{

  /**
   * A short string describing the action.
   * 
   * @return Returns the description.
   */
  String getDescription();

  /**
   * @param description The description to set.
   */
  void setDescription(String description);

	/**
	 * @return Returns the current Category.
	 */
  public int getCurrentCategory();

	/**
	 * @param category The current category to set.
	 */
  public void setCurrentCategory(int category);

}
