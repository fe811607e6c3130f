package com.sap.aii.utilxi.swing.toolkit.table.columns;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A column of a column model as the columns dialog and the table controller see it: its id (the
 * model column), its title, the group it belongs to, and its view settings (width, sort mode),
 * the current ones and the defaults.
 */
public class Column {

    /** How a column is shown: its width and sort mode (0 none, 1 ascending, 2 descending). */
    public static class View {
        private int width;
        /**
         * No upper limit until the model sets one.
         */
        private int maxWidth = Integer.MAX_VALUE;
        private int minWidth;
        private int sortMode;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Returns the same value as getWidth.
         */
        public int getWidht() {
            return width;
        }

        public int getMaxWidht() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public int getMinWidht() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        public int getSortMode() {
            return sortMode;
        }

        public void setSortMode(int sortMode) {
            this.sortMode = sortMode;
        }
    }

    protected ColumnModel model;
    protected int id;
    protected Group parent;
    private final View view = new View();
    private final View defaultView = new View();

    protected Column() {
    }

    public Column(ColumnModel model, int id) {
        this.model = model;
        this.id = id;
        // Ids at or past the count keep width 0, min 0 and no maximum.
        if (id < model.getColumnCount()) {
            // Both views start equal but are separate objects, so changing view keeps the
            // defaults.
            for (View v : new View[] {view, defaultView}) {
                v.setWidth(model.getColumnDefaultWidth(id));
                v.setMaxWidth(model.getColumnMaxWidth(id));
                v.setMinWidth(model.getColumnMinWidth(id));
            }
        }
    }

    public int getColumnId() {
        return id;
    }

    public String getTitle() {
        return model.getColumnName(id);
    }

    public Group getParent() {
        return parent;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    public View getView() {
        return view;
    }

    public View getDefaultView() {
        return defaultView;
    }

    public boolean isRequired() {
        return model.isColumnRequired(id);
    }

    public boolean isSortable() {
        // Models without ColumnSortModel have no sortable columns.
        return model instanceof ColumnSortModel && ((ColumnSortModel) model).isColumnSortable(id);
    }

    public TableCellEditor getTableCellEditor() {
        return model.getTableCellEditor(id);
    }

    public TableCellRenderer getTableCellRenderer() {
        return model.getTableCellRenderer(id);
    }

    public String toString() {
        return getTitle();
    }
}
