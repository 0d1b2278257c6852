/*
 * Holds a description and a category number. Equality and hashing use only the description, so two
 * actions with different categories still compare equal.
 */
package de.fendedor.ipsi.states;

/**
 * An action described by its description; two actions with the same description are equal. The
 * category starts unset (Integer.MIN_VALUE).
 */
public class DefaultAction implements IAction
{
	final static long serialVersionUID = 1L;

	private String description;

	private int currentCategory = Integer.MIN_VALUE;

	public DefaultAction()
	{
	}

	public DefaultAction(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getCurrentCategory()
	{
		return currentCategory;
	}

	public void setCurrentCategory(int category)
	{
		this.currentCategory = category;
	}

	public boolean equals(Object actionObj)
	{
		if (!(actionObj instanceof DefaultAction))
		{
			return false;
		}
		String otherDescription = ((DefaultAction) actionObj).description;
		// A null description equals only another null description, which matches the 0 that
		// hashCode gives for null.
		return (description == null) ? otherDescription == null : description.equals(otherDescription);
	}

	public int hashCode()
	{
		return (description == null) ? 0 : description.hashCode();
	}

	public String toString()
	{
		// Yields null for an action built with the no-argument constructor.
		return description;
	}
}
