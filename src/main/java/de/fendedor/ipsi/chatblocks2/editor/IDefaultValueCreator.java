package de.fendedor.ipsi.chatblocks2.editor;

/**
 * Single-method type, so an anonymous class can implement it.
 */
public interface IDefaultValueCreator {
    
    /**
     * Method to create the default value of a rule.
     * 
     * @return the default value of the rule.
     */
    public Object createDefault();

}
