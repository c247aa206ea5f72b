/*
 * Implements WatchPilotDatabase at schema version 3 over four tables: monitors, events,
 * check_samples and metric_samples. createOpenHelper sets up a RoomOpenHelper delegate with
 * several jobs. It creates the tables for a new file and drops them for a destructive migration.
 * It turns on foreign keys each time the file opens. It compares the stored schema with the
 * expected columns, keys and indices. The invalidation tracker watches the same four tables, which
 * lets the DAOs' Flows query again after writes. Each DAO accessor builds its DAO lazily, once per
 * database instance, and every caller shares it.
 */
package com.fendato.watchpilot.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WatchPilotDatabase_Impl extends WatchPilotDatabase {
  // volatile lets the unlocked null check in each accessor safely see a DAO fully built by another
  // thread.
  private volatile MonitorDao _monitorDao;

  private volatile MonitorEventDao _monitorEventDao;

  private volatile CheckSampleDao _checkSampleDao;

  private volatile MetricSampleDao _metricSampleDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(3) declares schema version 3. An older file has to be brought to this version by
    // migrations, and onValidateSchema then checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column list must stay in step with onValidateSchema and with MIGRATION_1_2; if it
        // drifts, an upgraded file fails validation even though a fresh one passes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `monitors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, `url` TEXT NOT NULL, `status` TEXT NOT NULL, `lastLatencyMs` INTEGER, `lastCheckAt` INTEGER NOT NULL, `lastError` TEXT NOT NULL, `certNotAfter` INTEGER NOT NULL, `certWarningNotifiedFor` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `username` TEXT NOT NULL, `authMethod` TEXT NOT NULL, `latencyAlertMs` INTEGER NOT NULL, `cpuAlertPct` INTEGER NOT NULL, `memAlertPct` INTEGER NOT NULL, `diskAlertPct` INTEGER NOT NULL, `lastCpuPct` INTEGER, `lastMemPct` INTEGER, `lastDiskPct` INTEGER, `prevCpuStat` TEXT NOT NULL, `prevCpuStatAt` INTEGER NOT NULL, `alertLatencyActive` INTEGER NOT NULL, `alertCpuActive` INTEGER NOT NULL, `alertMemActive` INTEGER NOT NULL, `alertDiskActive` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `monitorId` INTEGER NOT NULL, `type` TEXT NOT NULL, `message` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`monitorId`) REFERENCES `monitors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on monitorId, which the by-monitor query and delete on events filter on.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_events_monitorId` ON `events` (`monitorId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `check_samples` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `monitorId` INTEGER NOT NULL, `checkedAt` INTEGER NOT NULL, `success` INTEGER NOT NULL, `latencyMs` INTEGER)");
        // The composite index suits the sample queries, which match one monitorId and then select
        // a range of checkedAt.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_check_samples_monitorId_checkedAt` ON `check_samples` (`monitorId`, `checkedAt`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `metric_samples` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `monitorId` INTEGER NOT NULL, `checkedAt` INTEGER NOT NULL, `cpuPct` INTEGER, `memPct` INTEGER, `diskPct` INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_metric_samples_monitorId_checkedAt` ON `metric_samples` (`monitorId`, `checkedAt`)");
        // room_master_table keeps the schema identity hash, which is compared on later opens so
        // that a schema change without a version bump is detected.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19e824082541075e9115f07102fd9e0e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used for a destructive migration: every table is dropped and all data is lost.
        // Registered callbacks are then told through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `monitors`");
        db.execSQL("DROP TABLE IF EXISTS `events`");
        db.execSQL("DROP TABLE IF EXISTS `check_samples`");
        db.execSQL("DROP TABLE IF EXISTS `metric_samples`");
        // mCallbacks is null when the builder registered none, so every callback loop checks it
        // first.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after the tables of a new file have been created, and passes the event on to the
      // app's callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection; the DAO Flows depend on it to re-run their
        // queries.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before migrations and removes any FTS sync triggers, so the migration SQL does not
        // fire them.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to restore after migrating, since none of the declared tables is an FTS table.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity 28 equals the monitors column count. Keyed by name, the comparison ignores
        // column order and checks each column's type, NOT NULL flag, primary-key position and
        // default.
        final HashMap<String, TableInfo.Column> _columnsMonitors = new HashMap<String, TableInfo.Column>(28);
        // true means NOT NULL and 1 makes id the first and only primary-key column; null means no
        // default value is expected.
        _columnsMonitors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("host", new TableInfo.Column("host", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false marks lastLatencyMs as nullable, matching the plain INTEGER column without NOT
        // NULL in the CREATE TABLE.
        _columnsMonitors.put("lastLatencyMs", new TableInfo.Column("lastLatencyMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("lastCheckAt", new TableInfo.Column("lastCheckAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("lastError", new TableInfo.Column("lastError", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("certNotAfter", new TableInfo.Column("certNotAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("certWarningNotifiedFor", new TableInfo.Column("certWarningNotifiedFor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("authMethod", new TableInfo.Column("authMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("latencyAlertMs", new TableInfo.Column("latencyAlertMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("cpuAlertPct", new TableInfo.Column("cpuAlertPct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("memAlertPct", new TableInfo.Column("memAlertPct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("diskAlertPct", new TableInfo.Column("diskAlertPct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("lastCpuPct", new TableInfo.Column("lastCpuPct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("lastMemPct", new TableInfo.Column("lastMemPct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("lastDiskPct", new TableInfo.Column("lastDiskPct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("prevCpuStat", new TableInfo.Column("prevCpuStat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("prevCpuStatAt", new TableInfo.Column("prevCpuStatAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("alertLatencyActive", new TableInfo.Column("alertLatencyActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("alertCpuActive", new TableInfo.Column("alertCpuActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("alertMemActive", new TableInfo.Column("alertMemActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonitors.put("alertDiskActive", new TableInfo.Column("alertDiskActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // monitors expects no foreign keys and no indices. An index added on disk but not declared
        // here would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMonitors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMonitors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMonitors = new TableInfo("monitors", _columnsMonitors, _foreignKeysMonitors, _indicesMonitors);
        // Reads the file's actual columns, foreign keys and indices for the table so they can be
        // compared with the expected ones.
        final TableInfo _existingMonitors = TableInfo.read(db, "monitors");
        // A mismatch returns an invalid result that names the table and prints the expected and
        // found descriptions, and the open fails.
        if (!_infoMonitors.equals(_existingMonitors)) {
          return new RoomOpenHelper.ValidationResult(false, "monitors(com.fendato.watchpilot.data.Monitor).\n"
                  + " Expected:\n" + _infoMonitors + "\n"
                  + " Found:\n" + _existingMonitors);
        }
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("monitorId", new TableInfo.Column("monitorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(1);
        // Expects deletes to CASCADE and updates to take NO ACTION on the link from monitorId to
        // monitors.id, exactly as the CREATE TABLE declares.
        _foreignKeysEvents.add(new TableInfo.ForeignKey("monitors", "CASCADE", "NO ACTION", Arrays.asList("monitorId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(1);
        // A non-unique, ascending index on monitorId, named as in createAllTables.
        _indicesEvents.add(new TableInfo.Index("index_events_monitorId", false, Arrays.asList("monitorId"), Arrays.asList("ASC")));
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(db, "events");
        if (!_infoEvents.equals(_existingEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "events(com.fendato.watchpilot.data.MonitorEvent).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckSamples = new HashMap<String, TableInfo.Column>(5);
        _columnsCheckSamples.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckSamples.put("monitorId", new TableInfo.Column("monitorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckSamples.put("checkedAt", new TableInfo.Column("checkedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckSamples.put("success", new TableInfo.Column("success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckSamples.put("latencyMs", new TableInfo.Column("latencyMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckSamples = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckSamples = new HashSet<TableInfo.Index>(1);
        // monitorId then checkedAt, both ascending. MIGRATION_1_2 creates indexes with these same
        // names and columns, so migrated files pass this check.
        _indicesCheckSamples.add(new TableInfo.Index("index_check_samples_monitorId_checkedAt", false, Arrays.asList("monitorId", "checkedAt"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoCheckSamples = new TableInfo("check_samples", _columnsCheckSamples, _foreignKeysCheckSamples, _indicesCheckSamples);
        final TableInfo _existingCheckSamples = TableInfo.read(db, "check_samples");
        if (!_infoCheckSamples.equals(_existingCheckSamples)) {
          return new RoomOpenHelper.ValidationResult(false, "check_samples(com.fendato.watchpilot.data.CheckSample).\n"
                  + " Expected:\n" + _infoCheckSamples + "\n"
                  + " Found:\n" + _existingCheckSamples);
        }
        // Six columns; the three percentages are nullable, like the CREATE TABLE for
        // metric_samples.
        final HashMap<String, TableInfo.Column> _columnsMetricSamples = new HashMap<String, TableInfo.Column>(6);
        _columnsMetricSamples.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetricSamples.put("monitorId", new TableInfo.Column("monitorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetricSamples.put("checkedAt", new TableInfo.Column("checkedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetricSamples.put("cpuPct", new TableInfo.Column("cpuPct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetricSamples.put("memPct", new TableInfo.Column("memPct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetricSamples.put("diskPct", new TableInfo.Column("diskPct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetricSamples = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetricSamples = new HashSet<TableInfo.Index>(1);
        _indicesMetricSamples.add(new TableInfo.Index("index_metric_samples_monitorId_checkedAt", false, Arrays.asList("monitorId", "checkedAt"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMetricSamples = new TableInfo("metric_samples", _columnsMetricSamples, _foreignKeysMetricSamples, _indicesMetricSamples);
        final TableInfo _existingMetricSamples = TableInfo.read(db, "metric_samples");
        if (!_infoMetricSamples.equals(_existingMetricSamples)) {
          return new RoomOpenHelper.ValidationResult(false, "metric_samples(com.fendato.watchpilot.data.MetricSample).\n"
                  + " Expected:\n" + _infoMetricSamples + "\n"
                  + " Found:\n" + _existingMetricSamples);
        }
        // Reached only when all four tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "19e824082541075e9115f07102fd9e0e", "3fc6416ea223c2d0968fc28361a399a6");
    // Builds the SQLite helper from the builder's context, file name and helper factory, with the
    // callback above attached.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty and the tracker watches only the
    // four tables named.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "monitors","events","check_samples","metric_samples");
  }

  @Override
  public void clearAllTables() {
    // Clearing is blocking disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From Lollipop on, foreign-key checks are deferred inside the transaction; on older versions
    // they are switched off around it instead. Either way, the fixed delete order never runs into
    // a foreign-key check partway through.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // SQLite ignores changes to foreign_keys inside a transaction, so it is turned off before
        // beginTransaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys lasts only for the current transaction, so it is set after
        // beginTransaction and clears itself at commit.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `monitors`");
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `check_samples`");
      _db.execSQL("DELETE FROM `metric_samples`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even if a delete throws. The transaction ends, rolling back on
      // failure, and foreign keys are restored before the checkpoint.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The FULL checkpoint writes logged changes into the main file so that VACUUM can shrink it.
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes that must be supplied for it. For the event
    // and sample DAOs these lists are empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MonitorDao.class, MonitorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MonitorEventDao.class, MonitorEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckSampleDao.class, CheckSampleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MetricSampleDao.class, MetricSampleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so this set and the list below are
    // returned empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: once the field is set, the lock is skipped, and the recheck inside
  // synchronized stops two threads from each building a DAO.
  @Override
  public MonitorDao monitorDao() {
    if (_monitorDao != null) {
      return _monitorDao;
    } else {
      synchronized(this) {
        if(_monitorDao == null) {
          _monitorDao = new MonitorDao_Impl(this);
        }
        return _monitorDao;
      }
    }
  }

  // Same lazy, once-per-instance construction as monitorDao, here for the event DAO.
  @Override
  public MonitorEventDao monitorEventDao() {
    if (_monitorEventDao != null) {
      return _monitorEventDao;
    } else {
      synchronized(this) {
        if(_monitorEventDao == null) {
          _monitorEventDao = new MonitorEventDao_Impl(this);
        }
        return _monitorEventDao;
      }
    }
  }

  // Lazily creates the check-sample DAO once and then shares it.
  @Override
  public CheckSampleDao checkSampleDao() {
    if (_checkSampleDao != null) {
      return _checkSampleDao;
    } else {
      synchronized(this) {
        if(_checkSampleDao == null) {
          _checkSampleDao = new CheckSampleDao_Impl(this);
        }
        return _checkSampleDao;
      }
    }
  }

  // Lazily creates the metric-sample DAO once and returns that same instance afterwards.
  @Override
  public MetricSampleDao metricSampleDao() {
    if (_metricSampleDao != null) {
      return _metricSampleDao;
    } else {
      synchronized(this) {
        if(_metricSampleDao == null) {
          _metricSampleDao = new MetricSampleDao_Impl(this);
        }
        return _metricSampleDao;
      }
    }
  }
}
