/*
 * Gives each author a color from a fixed palette of eight, in order of first request and cycling
 * after the eighth. The color is remembered, so later calls for the same name return the same
 * color.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import java.awt.Color;
import java.util.HashMap;

public class UserColorsSchema {
    
    private HashMap usersToColorMap;
    
    private int nextIndex= 0;
    
    private Color[] colorSchema;
    
    public UserColorsSchema() {
        usersToColorMap = new HashMap();
        colorSchema = new Color[8];
        
        colorSchema[0] =  new Color(0xB75F5F);
        colorSchema[1] =  new Color(0xB78B5F);
        colorSchema[2] =  new Color(0x8E5FB7);
        colorSchema[3] =  new Color(0x5F89BB);
        colorSchema[4] =  new Color(0xB7B75F);
        colorSchema[5] =  new Color(0x5FB793);
        colorSchema[6] =  new Color(0x86B75F);
        colorSchema[7] =  new Color(0xBA608B);
    }
    
    public Color getColorFor(String authorName) {
        
        Color c = (Color) usersToColorMap.get(authorName);
        if (c== null) {
           // The first request for a name takes the next palette slot; the ninth distinct author
           // wraps to slot 0 and shares the first author's color. A null name is a valid HashMap
           // key and also gets a color.
           c = colorSchema[nextIndex];
           nextIndex ++;
           if (nextIndex == colorSchema.length) {
               nextIndex = 0;
           }
           usersToColorMap.put(authorName, c);
        }
        return c;
    }
}
