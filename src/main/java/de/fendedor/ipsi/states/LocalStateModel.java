/*
 * Advances the state machine locally: an action changes state only when the current state accepts
 * it, and roles are kept in a role model that callers may replace.
 */
package de.fendedor.ipsi.states;

public class LocalStateModel extends DefaultStateModel {

	private IRoleModel roleModel = new LocalRoleModel();

	public LocalStateModel() {
		super(null);
	}

	public void setRoleModel(IRoleModel roleModel) {
		this.roleModel = roleModel;
	}

	public IRoleModel getRoleModel() {
		return roleModel;
	}

	protected void handleAction(IAction action) {
		IState currentState = getCurrentState();
		// This must run first, because State.computeNextState uses the transition that evalAction
		// stores.
		boolean reaction = currentState.evalAction(action, this);
		if (reaction) {
			IState newState = currentState.computeNextState(action, this);
			currentState.assignRoles(newState, this);
			setState(newState, action);
		}
	}

}
