/*
 * Declares an activity that adds no members to BaseActionBarActivity.
 */
package com.brinelio.hotelmobile._activity;

public class IndexLocationShareActivity extends BaseActionBarActivity {
}
