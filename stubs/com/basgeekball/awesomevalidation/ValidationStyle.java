// Stand-in for AwesomeValidation's ValidationStyle: how errors are shown (only BASIC: the field's own error).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
