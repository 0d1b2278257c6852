package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.states.IRoleModel;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * An IUserCellRenderer renderer to display boolean information - whether
 * a given role is contained in the user's roles list.
 */
public class UserRoleCellRenderer extends AbstractIconCellRenderer {
  /**
   * Used whenever no icon is given, so a cell never has a null icon.
   */
  public static Icon EMPTY_ICON = ImageUtilities.getImageIcon(
                                          "de/fendedor/ipsi/icons/invisible16.gif",
                                          UserRoleCellRenderer.class);
  
  private IRoleModel roleModel = null;
  private String defaultText = null;
  private Icon defaultIcon = EMPTY_ICON;
  /**
   * Role name to RoleInfo. HashMap order is unspecified, so when a user has several registered
   * roles, which one is shown is undefined.
   */
  private HashMap roleInfos = new HashMap();
  
  // --------------------
  // - add role infos -
  // --------------------
  
  /**
   * Registers renderer-view for the specified role, displaying the role name as text
   * and the empty icon.
   */
  public void registerRoleView(String roleName)
  {
    // The role name doubles as its display text.
    registerRoleView(roleName, roleName, null);
  }
  
  /**
   * Registers renderer-view for the sepcified role (added to user-list) to be displayed as
   * text and as specified icon.
   */
  public void registerRoleView(String roleName, String hasRoleText, Icon hasRoleIcon)
  {
    // A null role name registers nothing, so constructors may pass null.
    if (roleName == null)
      return;
    
    hasRoleIcon = hasRoleIcon == null ? EMPTY_ICON : hasRoleIcon;
    RoleInfo info = new RoleInfo(hasRoleText, hasRoleIcon);
    // Registering a role again replaces its earlier view.
    roleInfos.put(roleName, info);
  }
  
  
  // --------------------
  // - constructors -
  // --------------------
  
  /**
   * Creates UserRoleCellRenderer without role model and without registered roles.
   */
  public UserRoleCellRenderer()
  {
  }
  
  /**
   * Creates UserRoleCellRendere with passed role-name, texts and icons for role contained/not
   * contained.
   */
  public UserRoleCellRenderer(String roleName, String hasRoleText, String hasNotRoleText, Icon hasRoleIcon, Icon hasNotRoleIcon)
  {
    // Without a role model hasRole is always false, so the default view shows until setRoleModel
    // is called.
    this(null, roleName, hasRoleText, hasNotRoleText, hasRoleIcon, hasNotRoleIcon);
  }
  
  public UserRoleCellRenderer(IRoleModel roleModel, String roleName,String hasRoleText, String hasNotRoleText)
  {
    // Null icons become EMPTY_ICON.
    this(roleModel, roleName, hasRoleText, hasNotRoleText, null, null);
  }
  
  public UserRoleCellRenderer(IRoleModel roleModel, String roleName, String hasRoleText, String hasNotRoleText, Icon hasRoleIcon, Icon hasNotRoleIcon)
  {
    // Clears the label text before the first render.
    setText(null);
    setRoleModel(roleModel);
    registerRoleView(roleName, hasRoleText, hasRoleIcon);
    setDefaultText(hasNotRoleText);
    setDefaultIcon(hasNotRoleIcon);
  }
  
  
  // --------------------
  // - role model methods -
  // --------------------
  
  public Icon getDefaultIcon()
  {
    return defaultIcon;
  }
  
  public String getDefaultText()
  {
    return defaultText;
  }
  
  // --------------------
  // - renderer methods -
  // --------------------
  
  /**
   * Renders the specified user.
   */
  public Component renderUser(IUser user)
  {
    // The first registered role the user holds wins.
    Iterator roleNames = roleInfos.keySet().iterator();
    while (roleNames.hasNext())
    {
      String roleName = (String)roleNames.next();
      if (hasRole(user, roleName))
      {
        RoleInfo info = (RoleInfo)roleInfos.get(roleName);
        update(user, roleName, info);
        return this;
      }
    }
    
    // no role found for given role name
    setText(defaultText);
    setIcon(getDefaultIcon());
    setToolTipText(defaultText);
    return this;
  }
  
  // ----------------------------------------
  // - Methods for principal functionality -
  // ----------------------------------------
  
  /**
   * Updates cell-renderer for specified role.
   */
  protected void update(IUser user, String logicalRoleName, RoleInfo info)
  {
    setText(info.hasRoleText);
    setIcon(info.hasRoleIcon);
    setToolTipText(info.hasRoleText);
  }
  
  /**
   * Check if user contains role with specified role-name.
   *
   * Requires roleModel to be set. Otherwise false is returned.
   */
  protected boolean hasRole(IUser user, String roleName)
  {
    // Without a role model every user is treated as holding no role.
    if (roleModel == null)
      return false;
    
    return roleModel.hasRole(user, roleName);
  }
  
  public IRoleModel getRoleModel()
  {
    return roleModel;
  }
  
  public void setRoleModel(IRoleModel roleModel)
  {
    this.roleModel = roleModel;
  }
  
  public void setDefaultText(String hasNoRoleText)
  {
    this.defaultText = hasNoRoleText;
  }
  
  public void setDefaultIcon(Icon hasNoRoleIcon)
  {
    // Null falls back to EMPTY_ICON, so the default icon is never null.
    this.defaultIcon = hasNoRoleIcon == null ? EMPTY_ICON : hasNoRoleIcon;
  }
  
  
  // --------------------------------
  // - associated data definition -
  // --------------------------------
  
  /**
   * Container for holding text and icon of a role view.
   */
  protected static class RoleInfo
  {
    
    private String hasRoleText = null;
    private Icon hasRoleIcon;
    
    public RoleInfo(String hasRoleText, Icon hasRoleIcon)
    {
      this.hasRoleText = hasRoleText;
      this.hasRoleIcon = hasRoleIcon;
    }
    
    public String getHasRoleText()
    {
      return hasRoleText;
    }
    
    public Icon getHasRoleIcon()
    {
      return hasRoleIcon;
    }
    
  } // .class RoleInfo
  
  
} // .class UserRoleCellRenderer
