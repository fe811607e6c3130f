package com.sap.aii.adapter.rest.ejb.sender.attributes;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

import java.lang.reflect.Field;

public class UrlPattern extends ComplexAttributeImpl {
    
    /**
     * The constant names double as configuration values: getPattern compares them by name, and the
     * "preset" parameter default refers to preset1.
     */
    public static enum preset {
        @Label(text = "/{service_part}/{resource_part}/{id_part}")
        preset1,
        @Label(text = "/{service_part}/{resource_part}/{id_part}/{resource_part2}/{id_part2}")
        preset2,
        @Label(text = "/{filename}.txt")
        preset3,
        @Label(text = "Custom Pattern")
        custom
    }
    
    // Images of parameters of the adapter key
    @Parameter(name = "preset", label = "URL Pattern", deflt = "preset1")
    private preset preset_;
    
    /**
     * Only required when preset is custom; for the presets getPattern ignores this field.
     */
    @Parameter(name = "custom", label = "Pattern", required = true,
            conditions = @Condition(attribute = "preset", value = "custom"))
    private String custom_;

    //default and simple constructor
    public UrlPattern(String id)
    {
        super(id);
    }

    //getter
    public String getPattern() {
        // Throws NullPointerException if preset_ was never set, since the default "preset1" comes
        // from the annotation, not from the field itself.
        if (preset_.equals(preset.custom)) {
            //returning the defined data
            return custom_;
        } else {
            //find the definition of the pattern and return the text defined by @Label or the name of the field itself if the @Label annotation cannot be found.
            for (Field val : preset.class.getDeclaredFields()) {
                // getDeclaredFields also returns synthetic fields such as the values array, so
                // only enum constants are looked at.
                if (!val.isEnumConstant())
                    continue;
                String id = val.getName();
                
                if (id.equals(preset_.toString())) {
                    // The label text is the pattern itself, e.g. preset3 yields "/{filename}.txt",
                    // which PatternReplacer then fills in.
                    String label = (val.getAnnotation(Label.class) != null) ? (val.getAnnotation(Label.class).text()) : id;
                    
                    //found
                    return label;
                }
            }
        }
        
        // Reached only if no enum constant matches preset_'s name.
        return "";
    }
    
    @Override
    protected String getGroupName() 
    {
         return "URL Pattern";
    }
}
