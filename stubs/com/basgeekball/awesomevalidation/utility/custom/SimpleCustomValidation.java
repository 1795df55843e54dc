// Stand-in for AwesomeValidation's SimpleCustomValidation: a rule given the field's text.
package com.basgeekball.awesomevalidation.utility.custom;

public interface SimpleCustomValidation {
    boolean compare(String input);
}
