package de.fendedor.ipsi.states;

import java.util.Arrays;
import java.util.List;

/**
 * A state ist defined by an int-value This class represents a condition, that
 * will be matched against a given state. It then can be used do determine, if a
 * user has to be informed about a state-entrance.
 * 
 * roles: sorted arrays of Strings states: sorted arrays of ints
 * 
 * both of them consist of matching objects and excluded objects
 */
public class StateMatch
{

	private String[] includedRoles = new String[0];
	private String[] excludedRoles = new String[0];
	private int[] includedStates = new int[0];
	private int[] excludedStates = new int[0];

	/**
	 * Returns a new sorted array, and duplicates are kept. Example: add([1,3],2) gives [1,2,3].
	 * Keeping arrays sorted makes equal sets compare equal in equals and hashCode.
	 */
	private static int[] add(int[] states,int state)
	{
		int length = states.length;
		int[] newStates = new int[length+1];
		for (int i=0;i<length;i++)
		{
			newStates[i] = states[i];
		}
		newStates[length] = state;
		Arrays.sort(newStates);
		return newStates;
	}

	private static String[] add(String[] roles,String role)
	{
		int length = roles.length;
		String[] newRoles = new String[length+1];
		for (int i=0;i<length;i++)
		{
			newRoles[i] = roles[i];
		}
		newRoles[length] = role;
		Arrays.sort(newRoles);
		return newRoles;
	}

	/**
	 * an exclude-condition for a single state
	 */
	public StateMatch ex(int state)
	{
		this.excludedStates = add(excludedStates,state);
		return this;
	}

	/**
	 * an exclude-condition for a single role
	 */
	public StateMatch ex(String role)
	{
		this.excludedRoles = add(excludedRoles,role);
		return this;
	}

	/**
	 * an include-condition for a single state
	 */
	public StateMatch inc(int state)
	{
		this.includedStates = add(includedStates,state);
		return this;
	}

	/**
	 * an include-condition for a single role
	 */
	public StateMatch inc(String role)
	{
		this.includedRoles = add(includedRoles,role);
		return this;
	}

	/**
	 * a condition, that is always true, independent of tested roles and/or
	 * states
	 */
	public StateMatch()
	{
	}

	/**
	 * a condition for a single state
	 */	
	public StateMatch(int matchingState)
	{
		includedStates = new int[1];
		includedStates[0] = matchingState;
	}

	/**
	 * a condition for a single role
	 */	
	public StateMatch(String matchingRoleName)
	{
		includedRoles = new String[1];
		includedRoles[0] = matchingRoleName;
	}

	/**
	 * a condition for a single role and a single state
	 */	
	public StateMatch(String matchingRoleName,int matchingState)
	{
		includedStates = new int[1];
		includedStates[0] = matchingState;
		includedRoles = new String[1];
		includedRoles[0] = matchingRoleName;
	}
	/**
	 * complex condition 
	 * @param matchingRoles role names, that, if one of them matches, makes the test positive
	 * @param excludedRoles role names, that, if one of them matches, makes the test negative
	 * @param matchingStates states, that, if one of them matches, makes the test positive
	 * @param excludedStates states, that, if one of them matches, makes the test negative
	 */	
	public StateMatch(String[] matchingRoles,String[] excludedRoles,int[] matchingStates,int[] excludedStates)
	{
		// Arrays are stored as given, without sorting. Since equals compares element order,
		// callers pass them sorted so the result equals a match built with inc and ex.
		this.includedRoles = matchingRoles;
		this.excludedRoles = excludedRoles;
		this.includedStates = matchingStates;
		this.excludedStates = excludedStates;
	}
	
	/**
	 * values of the current matching process
	 */
	private List currentListOfAllRoles;
	private int currentState;
	
	/**
	 * emptyArrayValue is returned when no roles are given: true for include, so it passes, and
	 * false for exclude, so it does not reject.
	 */
	private boolean hasOneOfTheRoles(String[] roles,boolean emptyArrayValue)
	{
		int length = roles.length;
		if (length==0)
		{
			// no roles specified
			return emptyArrayValue;
		}
		for (int i=0;i<length;i++)
		{
			if (currentListOfAllRoles.contains(roles[i]))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isInOneOfTheStates(int[] states,boolean emptyArrayValue)
	{
		int length = states.length;
		if (length==0)
		{
			// no states specified
			return emptyArrayValue;
		}
		for (int i=0;i<length;i++)
		{
			if (currentState == states[i])
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Example: roles [a], state 1 against include {a,b}, exclude {c}, states {0,1,3}, excluded {2}
	 * gives true. With state 2 it gives false. A role in both lists is rejected.
	 */
	public boolean matches(List listOfAllUserRoles,int newStateValue)
	{
		// These fields carry the values into the helpers, so calls on one instance must not
		// overlap.
		currentState = newStateValue;
		currentListOfAllRoles = listOfAllUserRoles;
		if (!hasOneOfTheRoles(includedRoles,true))
		{
			return false;
		}
		if (hasOneOfTheRoles(excludedRoles,false))
		{
			return false;
		}
		if (!isInOneOfTheStates(includedStates,true))
		{
			return false;
		}
		if (isInOneOfTheStates(excludedStates,false))
		{
			return false;
		}
		return true;
	}
	
	/////////////// Overload java.lang.Object-functionality ///////////////
	
	/**
	 * cached hash code, 0 if not yet computed
	 */		
	int hash = 0;
	
	public int hashCode()
	{
		int h = this.hash;
		if (h == 0)
		{
			// The weights are powers of 31 (31, 961, 29791, 923521), so equal arrays in different
			// slots give different hashes. The value 0 means "not computed", so a real hash of 0
			// is recomputed on every call.
			h = 31 * getHashCode(includedStates);
			h += 961 * getHashCode(excludedStates);
			h += 29791 * getHashCode(includedRoles);
			h += 923521 * getHashCode(excludedRoles);
			this.hash = h;
		}
		return h;
	}

	private static int getHashCode(int[] array)
	{
		// A null array hashes to 0, matching Arrays.equals, which treats two nulls as equal.
		if (array == null)
		{
			return 0;
		}
		int h =0;
		for (int i=0;i<array.length;i++)
		{
			h = 31 * h + array[i];
		}
		return h;
	}

	private static int getHashCode(String[] array)
	{
		if (array == null)
		{
			return 0;
		}
		int h =0;
		for (int i=0;i<array.length;i++)
		{
			h = 31 * h + array[i].hashCode();
		}
		return h;
	}
	
	/**
	 * overridden
	 */		
	public boolean equals(Object obj)
	{
		if (!(obj instanceof StateMatch)) return false;
		StateMatch stateMatch = (StateMatch) obj;
		if (!Arrays.equals(includedStates,stateMatch.includedStates)) return false;
		if (!Arrays.equals(excludedStates,stateMatch.excludedStates)) return false;
		if (!Arrays.equals(includedRoles,stateMatch.includedRoles)) return false;
		if (!Arrays.equals(excludedRoles,stateMatch.excludedRoles)) return false;
		return true;
	}

	private StringBuffer toString(String[] array)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<array.length;i++)
		{
			buffer.append(array[i]).append(" ");
		}
		return buffer;
	}
	
	private StringBuffer toString(int[] array)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<array.length;i++)
		{
			buffer.append(array[i]).append(" ");
		}
		return buffer;
	}

	public String toString()
	{
		return new StringBuffer().append("StateMatch:\n").append(
			" includedStates: ").append(toString(includedStates)).append("\n").append(
			" excludedStates: ").append(toString(excludedStates)).append("\n").append(
			" includedRoles: ").append(toString(includedRoles)).append("\n").append(
			" excludedRoles: ").append(toString(excludedRoles)).toString();
	}

	/**
	 * For testing
	 */		
	public static void main(String[] args)
	{
		String[] mr = {"a","b"};
		String[] er = {"c","d"};
		int[] ms = {0,1,3};
		int[] es = {2};
		StateMatch match0 = new StateMatch(mr,er,ms,es);
		StateMatch match1 = new StateMatch().inc(3).inc(1).inc(0).ex(2).inc("a").inc("b").ex("c").ex("d");
		StateMatch match2 = new StateMatch().inc(3).inc(1).inc(0).ex(2).inc("a").inc("b").ex("c");
		StateMatch match3 = new StateMatch();
		System.out.println(match0);
		System.out.println(match1);
		System.out.println(match2);
		System.out.println(match3);
		System.out.println("0,1:"+(match0.equals(match1)));
		System.out.println("0,2:"+(match0.equals(match2)));
		System.out.println("1,2:"+(match1.equals(match2)));
		System.out.println("0,3:"+(match0.equals(match3)));
		System.out.println("3,n:"+(match3.equals(new StateMatch())));
	}
}
