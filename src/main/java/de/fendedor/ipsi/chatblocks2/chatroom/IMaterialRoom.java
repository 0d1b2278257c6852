package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;

/**
 * A chat room with material.
 */
public interface IMaterialRoom 
{
  /**
   * Get the material.
   *
   * @return the html.
   */
  HTMLPage getMaterial();

  /**
   * Set the material.
   * @param html the material to set.
   */
  void setMaterial(HTMLPage html);
}
