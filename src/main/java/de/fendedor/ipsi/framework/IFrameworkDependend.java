package de.fendedor.ipsi.framework;

/**
 * IFrameworkDependent
 * 
 * Allows definition of a mapping properties file which is read next to the default one
 * for an interface.
 */
public interface IFrameworkDependend {
    /**
     * ImplementationsFactory reads this field reflectively by this exact name.
     */
    public static final String IMPLEMENTATION_MAPPING = "the location of the properties containing the mapping";
}
