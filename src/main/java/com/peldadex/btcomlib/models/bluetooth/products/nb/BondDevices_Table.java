/*
 * DBFlow model adapter that maps BondDevices objects to the BondDevices SQLite table. It declares
 * the seven columns as typed Property constants, supplies the SQL for create, insert, update and
 * delete, and binds model fields to those statements or reads them back from cursors. id is an
 * autoincrement primary key: the six-column insert leaves it out so SQLite assigns it, and
 * updateAutoIncrement then writes it back into the model. Updates, deletes and exists all find the
 * row by id. Parameters are bound by position, so each bind method must follow the column order of
 * its SQL string.
 */
package com.peldadex.btcomlib.models.bluetooth.products.nb;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BondDevices_Table extends ModelAdapter<BondDevices> {

  /**
   * These constants build typed query conditions; each name must match the column names in
   * getCreationQuery and loadFromCursor.
   */
  public static final Property<Long> id = new Property<>(BondDevices.class, "id");

  public static final Property<Integer> type =
      new Property<>(BondDevices.class, "type");

  public static final Property<Integer> _id =
      new Property<>(BondDevices.class, "_id");

  public static final Property<String> create_time =
      new Property<>(BondDevices.class, "create_time");

  public static final Property<String> device_id =
      new Property<>(BondDevices.class, "device_id");

  public static final Property<String> sn_number =
      new Property<>(BondDevices.class, "sn_number");

  public static final Property<String> user_id =
      new Property<>(BondDevices.class, "user_id");

  /**
   * Same order as the columns in the table definition.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, type, _id, create_time, device_id, sn_number, user_id};

  public BondDevices_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BondDevices> getModelClass() {
    return BondDevices.class;
  }

  @Override
  public final Property getProperty(String name) {
    // The name is quoted first, so both "type" and "`type`" resolve to the same property; any
    // other name throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`_id`": {
        return _id;
      }
      case "`create_time`": {
        return create_time;
      }
      case "`device_id`": {
        return device_id;
      }
      case "`sn_number`": {
        return sn_number;
      }
      case "`user_id`": {
        return user_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(BondDevices model, Number id) {
    // Receives the row id SQLite assigned on insert and stores it as a long.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(BondDevices model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getTableName() {
    return "`BondDevices`";
  }

  @Override
  public final ModelSaver<BondDevices> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, BondDevices model) {
    // id is left out so SQLite assigns it; the keys are backtick-quoted column names.
    contentValues.put("`type`", model.type);
    contentValues.put("`_id`", model._id);
    contentValues.put("`create_time`", model.create_time);
    contentValues.put("`device_id`", model.device_id);
    contentValues.put("`sn_number`", model.sn_number);
    contentValues.put("`user_id`", model.user_id);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, BondDevices model) {
    // Adds id to the other columns for full-row content values.
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BondDevices model, int start) {
    // start shifts every index: with start 0, type binds at 1 and user_id at 6, filling the six
    // placeholders of getInsertStatementQuery.
    statement.bindLong(1 + start, model.type);
    statement.bindLong(2 + start, model._id);
    statement.bindStringOrNull(3 + start, model.create_time);
    statement.bindStringOrNull(4 + start, model.device_id);
    statement.bindStringOrNull(5 + start, model.sn_number);
    statement.bindStringOrNull(6 + start, model.user_id);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, BondDevices model) {
    // Fills the seven-placeholder getCompiledStatementQuery, with id at 1 and the rest at 2 to 7
    // through start 1.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BondDevices model) {
    // Parameters 1 to 7 set every column including id, and parameter 8 is the WHERE id, so the row
    // is found by the id the model already holds.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.type);
    statement.bindLong(3, model._id);
    statement.bindStringOrNull(4, model.create_time);
    statement.bindStringOrNull(5, model.device_id);
    statement.bindStringOrNull(6, model.sn_number);
    statement.bindStringOrNull(7, model.user_id);
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BondDevices model) {
    // Only the key is bound, matching the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BondDevices model) {
    // A column that is absent or null falls back to 0 for numbers and null for strings through the
    // OrDefault getters.
    model.id = cursor.getLongOrDefault("id");
    model.type = cursor.getIntOrDefault("type");
    model._id = cursor.getIntOrDefault("_id");
    model.create_time = cursor.getStringOrDefault("create_time");
    model.device_id = cursor.getStringOrDefault("device_id");
    model.sn_number = cursor.getStringOrDefault("sn_number");
    model.user_id = cursor.getStringOrDefault("user_id");
  }

  @Override
  public final boolean exists(BondDevices model, DatabaseWrapper wrapper) {
    // A model with id 0 or less counts as unsaved without any query; otherwise a COUNT on its
    // primary key decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(BondDevices.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BondDevices model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `BondDevices`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER, `_id` INTEGER, `create_time` TEXT, `device_id` TEXT, `sn_number` TEXT, `user_id` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BondDevices`(`type`,`_id`,`create_time`,`device_id`,`sn_number`,`user_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BondDevices`(`id`,`type`,`_id`,`create_time`,`device_id`,`sn_number`,`user_id`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BondDevices` SET `id`=?,`type`=?,`_id`=?,`create_time`=?,`device_id`=?,`sn_number`=?,`user_id`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BondDevices` WHERE `id`=?";
  }

  @Override
  public final BondDevices newInstance() {
    // Empty model that loadFromCursor fills when rows are read.
    return new BondDevices();
  }
}
