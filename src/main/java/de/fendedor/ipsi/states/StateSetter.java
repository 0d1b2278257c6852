/*
 * Turns a state condition into an automatic property assignment: the listener is registered with a
 * StateMatch, and when a matching state is reached, stateReached tells its PropertySetter to set
 * the stored value. Each constructor overload builds the StateMatch from one role, one state, a
 * role plus a state, or full include/exclude arrays. It pairs this with a PropertySetter carrying
 * an Object, int or boolean value, and all overloads delegate to the first constructor.
 */
package de.fendedor.ipsi.states;

public class StateSetter extends StateListener
{
	PropertySetter propertySetter;

	public StateSetter(StateMatch stateMatch,PropertySetter propertySetter)
	{
		// The condition goes to StateListener, where the multicaster reads it back as the key that
		// groups this listener.
		super(stateMatch);
		this.propertySetter = propertySetter;
	}

	public StateSetter(StateMatch stateMatch,Object targetObject,String propertyName,Object value)
	{
		this(stateMatch,new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String[] matchingRoles,String[] excludingRoles,
					   int[] matchingStates,int[] excludingStates,
 					   Object targetObject,String propertyName,Object value)
	{
		// StateMatch keeps these arrays as given, unsorted; because equality compares arrays
		// element by element, {1,0} and a builder-made {0,1} count as different conditions.
		this(new StateMatch(matchingRoles,excludingRoles,matchingStates,excludingStates),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String role,int state,
 					   Object targetObject,String propertyName,Object value)
	{
		this(new StateMatch(role,state),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(int state,Object targetObject,String propertyName,Object value)
	{
		this(new StateMatch(state),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String role,Object targetObject,String propertyName,Object value)
	{
		this(new StateMatch(role),
			 new PropertySetter(targetObject,propertyName,value));
	}

	/**
	 * The int and boolean overloads differ only in which PropertySetter constructor takes the
	 * value.
	 */
	public StateSetter(StateMatch stateMatch,Object targetObject,String propertyName,int value)
	{
		this(stateMatch,new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String[] matchingRoles,String[] excludingRoles,
					   int[] matchingStates,int[] excludingStates,
 					   Object targetObject,String propertyName,int value)
	{
		this(new StateMatch(matchingRoles,excludingRoles,matchingStates,excludingStates),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String role,int state,
 					   Object targetObject,String propertyName,int value)
	{
		this(new StateMatch(role,state),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(int state,Object targetObject,String propertyName,int value)
	{
		this(new StateMatch(state),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String role,Object targetObject,String propertyName,int value)
	{
		this(new StateMatch(role),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(StateMatch stateMatch,Object targetObject,String propertyName,boolean value)
	{
		this(stateMatch,new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String[] matchingRoles,String[] excludingRoles,
					   int[] matchingStates,int[] excludingStates,
 					   Object targetObject,String propertyName,boolean value)
	{
		this(new StateMatch(matchingRoles,excludingRoles,matchingStates,excludingStates),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String role,int state,
 					   Object targetObject,String propertyName,boolean value)
	{
		this(new StateMatch(role,state),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(int state,Object targetObject,String propertyName,boolean value)
	{
		this(new StateMatch(state),
			 new PropertySetter(targetObject,propertyName,value));
	}

	public StateSetter(String role,Object targetObject,String propertyName,boolean value)
	{
		this(new StateMatch(role),
			 new PropertySetter(targetObject,propertyName,value));
	}

	/**
	 * The event is ignored; each time the condition matches, the same stored value is set again.
	 */
	public void stateReached(StateEvent e)
	{
		propertySetter.set();
	}
}
