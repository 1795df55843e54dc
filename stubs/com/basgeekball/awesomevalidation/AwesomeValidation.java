// Stand-in for AwesomeValidation's AwesomeValidation: rules on text fields, checked by validate(), which sets or clears each field's error.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.TextView;
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;
import com.google.common.collect.Range;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Collects rules on text fields and checks them all in validate(), which sets or clears each
 * field's error.
 */
public class AwesomeValidation {
    private final List<Rule> rules = new ArrayList<>();

    /**
     * This stub drops the style argument, unlike the library, which uses it to choose how errors
     * are displayed.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    /** The field's whole text must match the pattern. */
    public void addValidation(Activity activity, int viewId, final Pattern pattern, int errorStringRes) {
        rules.add(new Rule(activity, viewId, input -> pattern.matcher(input).matches(), errorStringRes));
    }

    public void addValidation(Activity activity, int viewId, SimpleCustomValidation validation, int errorStringRes) {
        rules.add(new Rule(activity, viewId, validation, errorStringRes));
    }

    /** The field's text, read as a number of the range's type, must lie in the range. */
    public void addValidation(Activity activity, int viewId, final Range<?> range, int errorStringRes) {
        rules.add(new Rule(activity, viewId, input -> inRange(range, input.trim()), errorStringRes));
    }

    /** Checks every rule; puts the first failing rule's message on each failing field, clears the others. */
    public boolean validate() {
        Map<TextView, String> errors = new LinkedHashMap<>();
        for (Rule rule : rules) {
            TextView field = rule.activity.findViewById(rule.viewId);
            boolean passed = rule.validation.compare(field.getText().toString());
            if (errors.get(field) == null) {
                errors.put(field, passed ? null : rule.activity.getString(rule.errorStringRes));
            }
        }
        boolean valid = true;
        for (Map.Entry<TextView, String> e : errors.entrySet()) {
            e.getKey().setError(e.getValue());
            valid &= e.getValue() == null;
        }
        return valid;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean inRange(Range range, String input) {
        Object bound = range.hasLowerBound() ? range.lowerEndpoint() : range.upperEndpoint();
        try {
            Comparable value;
            if (bound instanceof Integer) {
                value = Integer.valueOf(input);
            } else {
                value = Double.valueOf(input);
            }
            return range.contains(value);
        } catch (NumberFormatException notANumber) {
            return false;
        }
    }

    private static class Rule {
        final Activity activity;
        final int viewId;
        final SimpleCustomValidation validation;
        final int errorStringRes;

        Rule(Activity activity, int viewId, SimpleCustomValidation validation, int errorStringRes) {
            this.activity = activity;
            this.viewId = viewId;
            this.validation = validation;
            this.errorStringRes = errorStringRes;
        }
    }
}
