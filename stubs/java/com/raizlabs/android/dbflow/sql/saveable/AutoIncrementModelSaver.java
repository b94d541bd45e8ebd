/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: only what the
 * generated BondDevices_Table uses, working on Android's SQLite (android.database.sqlite).
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * For tables with an auto-increment key: a model without a key (null or 0) is inserted without it,
 * and the id SQLite gives is written back into the model.
 */
public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {

    @Override
    public long insert(TModel model, DatabaseWrapper wrapper) {
        ModelAdapter<TModel> adapter = getModelAdapter();
        Number key = adapter.getAutoIncrementingId(model);
        long id;
        if (key != null && key.longValue() > 0) {
            id = super.insert(model, wrapper);
        } else {
            DatabaseStatement statement = wrapper.compileStatement(adapter.getInsertStatementQuery());
            try {
                adapter.bindToInsertStatement(statement, model, 0);
                id = statement.executeInsert();
            } finally {
                statement.close();
            }
        }
        if (id > -1) {
            adapter.updateAutoIncrement(model, id);
        }
        return id;
    }
}
