/*
 * Keeps named constants as Doubles: the constructor seeds pi, inf and e, registerValue adds or
 * overwrites a name, and getValueFor returns its value or throws for an unregistered name. The
 * static field holds a shared instance.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.values;

import java.util.HashMap;

public class Values {
    public static Values values = new Values();


    private HashMap valueMap;


    public Values() {
        valueMap = new HashMap();
        registerValue("pi", new Double(Math.PI));
        registerValue("inf", new Double(Double.POSITIVE_INFINITY));
        registerValue("e", new Double(Math.E));
    }


    public Double getValueFor(String name)
        throws Exception {
        if (valueMap.containsKey(name)) {
            return (Double) valueMap.get(name);
        }
        else {
            throw new Exception("Couldn't find value for '"+name+"' in valueMap");
        }
    }

    public void registerValue(String name, Double value) {
        valueMap.put(name, value);
    }
}
