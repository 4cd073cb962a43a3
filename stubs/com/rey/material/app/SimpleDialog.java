/*
 * Stand-in for the material library's simple dialog (not served here): a message, or a list of
 * items with single or multiple choice that opens with the given selection and reports what is
 * ticked.
 */
package com.rey.material.app;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder extends Dialog.Builder {
        private CharSequence message;
        private String[] items;
        private int[] selected = new int[0];
        private int choiceMode = ListView.CHOICE_MODE_NONE;
        private ListView list;

        public Builder(int style) {
            super(style);
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder items(String[] items, int selectedIndex) {
            return choices(items, ListView.CHOICE_MODE_SINGLE, selectedIndex);
        }

        /**
         * Items are taken as String[] here, where the library's builder accepts CharSequence[].
         */
        public Builder multiChoiceItems(String[] items, int... selectedIndexes) {
            return choices(items, ListView.CHOICE_MODE_MULTIPLE, selectedIndexes);
        }

        private Builder choices(String[] items, int choiceMode, int... selectedIndexes) {
            this.items = items;
            this.choiceMode = choiceMode;
            selected = selectedIndexes;
            return this;
        }

        @Override
        protected Dialog onBuild(Context context) {
            return new SimpleDialog(context, style);
        }

        @Override
        protected void onContent(Context context, Dialog dialog) {
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                dialog.addContent(messageView);
            }
            if (items != null) {
                list = new ListView(context);
                list.setChoiceMode(choiceMode);
                // Rows use the framework's stock single- and multiple-choice list layouts in a
                // plain ListView, not the library's own styled list with its compound buttons.
                list.setAdapter(new ArrayAdapter<>(context, choiceMode == ListView.CHOICE_MODE_SINGLE
                        ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_multiple_choice, items));
                for (int index : selected) {
                    list.setItemChecked(index, true);
                }
                dialog.addContent(list);
            }
        }

        public int getSelectedIndex() {
            return list.getCheckedItemPosition();
        }

        /** The ticked indexes in ascending order; empty when nothing is ticked. */
        public int[] getSelectedIndexes() {
            SparseBooleanArray checked = list.getCheckedItemPositions();
            int[] indexes = new int[checked.size()];
            int count = 0;
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    indexes[count++] = checked.keyAt(i);
                }
            }
            return Arrays.copyOf(indexes, count);
        }

        /** The ticked items; null when nothing is ticked. */
        public CharSequence[] getSelectedValues() {
            int[] indexes = getSelectedIndexes();
            if (indexes.length == 0) {
                return null;
            }
            CharSequence[] values = new CharSequence[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                values[i] = items[indexes[i]];
            }
            return values;
        }
    }
}
