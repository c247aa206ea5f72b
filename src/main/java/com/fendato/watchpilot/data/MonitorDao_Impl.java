/*
 * Reads and writes rows of the monitors table as Monitor objects and suspends each database call
 * through CoroutinesRoom. Whole-row writes go through entity adapters that bind all 28 columns in
 * a fixed order. Partial writes go through shared prepared UPDATE statements that touch only a few
 * columns of one row by id. Every write runs in its own transaction that is committed only after
 * the statement succeeds. Reads rebuild each Monitor column by column, turning stored strings back
 * into enums through Converters and 0/1 integers back into booleans. observeAll and observeById
 * return Flows that re-run their query when the table changes, while getAll and getById run once.
 */
package com.fendato.watchpilot.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * All adapters and prepared statements are created once in the constructor and reused for every
 * call, so one instance serves all callers of the same database for as long as it lives.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MonitorDao_Impl implements MonitorDao {
  // The database every adapter, prepared statement and query runs against; it also supplies the
  // begin, mark-successful and end transaction calls wrapped around each write.
  private final RoomDatabase __db;

  // Used only by insert; it binds every column of a Monitor, including id, into the INSERT text it
  // returns.
  private final EntityInsertionAdapter<Monitor> __insertionAdapterOfMonitor;

  // Used only by delete; it binds nothing but the id, so a Monitor with only the right id is
  // enough to remove a row.
  private final EntityDeletionOrUpdateAdapter<Monitor> __deletionAdapterOfMonitor;

  // Used only by update, which overwrites every column of the row with the object's values,
  // including runtime state such as status and alert flags.
  private final EntityDeletionOrUpdateAdapter<Monitor> __updateAdapterOfMonitor;

  // Shared statement for updateUserFields: acquire hands out the compiled statement and release
  // hands it back, so the SQL is not prepared again on each call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserFields;

  // Shared statement for updateCheckResult; it writes the five check-result columns of one row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCheckResult;

  // Shared statement for markCertWarningNotified; it writes a single column of one row.
  private final SharedSQLiteStatement __preparedStmtOfMarkCertWarningNotified;

  // Shared statement for updateMetrics; its COALESCE clauses let a null argument leave a column as
  // it is.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMetrics;

  // Shared statement for updateCpuBaseline; it writes the stored stat text and its timestamp
  // together.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCpuBaseline;

  // Shared statement for updateAlertStates; it writes all four alert flags at once, so a caller
  // must pass the current value of any flag it does not mean to change.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAlertStates;

  // One instance shared by every binder and reader to turn MonitorType, MonitorStatus and
  // SshAuthMethod into stored strings and back. If its string forms change, rows written earlier
  // will be read through the new mapping.
  private final Converters __converters = new Converters();

  // Only wires up the adapters and statements with their SQL text; no statement runs against the
  // database here.
  public MonitorDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMonitor = new EntityInsertionAdapter<Monitor>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL and passes any other id through unchanged, so a
        // new Monitor built with id 0 gets its key from the database rather than a literal 0.
        // Example: id 0 binds 0, nullif(0, 0) yields NULL; id 7 stays 7. OR ABORT makes a
        // constraint conflict, such as an id that already exists, fail the statement with an
        // exception instead of replacing the row.
        return "INSERT OR ABORT INTO `monitors` (`id`,`name`,`type`,`host`,`port`,`url`,`status`,`lastLatencyMs`,`lastCheckAt`,`lastError`,`certNotAfter`,`certWarningNotifiedFor`,`createdAt`,`username`,`authMethod`,`latencyAlertMs`,`cpuAlertPct`,`memAlertPct`,`diskAlertPct`,`lastCpuPct`,`lastMemPct`,`lastDiskPct`,`prevCpuStat`,`prevCpuStatAt`,`alertLatencyActive`,`alertCpuActive`,`alertMemActive`,`alertDiskActive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Monitor entity) {
        // Bind positions follow the column list one to one, id at 1 through alertDiskActive at 28.
        // Adding or moving a column means changing the SQL, this binder, the update binder and
        // every reader together.
        statement.bindLong(1, entity.getId());
        // name, host, url, lastError, username and prevCpuStat are bound with bindString and no
        // null branch, unlike the nullable numbers, so the Monitor must hold non-null strings in
        // those fields.
        statement.bindString(2, entity.getName());
        // Enums are stored as strings produced by Converters, so reading them back depends on the
        // matching string-to-enum conversion giving the same constant.
        final String _tmp = __converters.monitorTypeToString(entity.getType());
        statement.bindString(3, _tmp);
        statement.bindString(4, entity.getHost());
        statement.bindLong(5, entity.getPort());
        statement.bindString(6, entity.getUrl());
        final String _tmp_1 = __converters.monitorStatusToString(entity.getStatus());
        statement.bindString(7, _tmp_1);
        // lastLatencyMs is nullable, so a missing latency is stored as SQL NULL rather than 0 and
        // stays distinguishable from a real 0 ms reading.
        if (entity.getLastLatencyMs() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getLastLatencyMs());
        }
        statement.bindLong(9, entity.getLastCheckAt());
        statement.bindString(10, entity.getLastError());
        statement.bindLong(11, entity.getCertNotAfter());
        statement.bindLong(12, entity.getCertWarningNotifiedFor());
        statement.bindLong(13, entity.getCreatedAt());
        statement.bindString(14, entity.getUsername());
        final String _tmp_2 = __converters.sshAuthMethodToString(entity.getAuthMethod());
        statement.bindString(15, _tmp_2);
        statement.bindLong(16, entity.getLatencyAlertMs());
        statement.bindLong(17, entity.getCpuAlertPct());
        statement.bindLong(18, entity.getMemAlertPct());
        statement.bindLong(19, entity.getDiskAlertPct());
        // The three last*Pct values get the same null branch as latency: NULL means no reading, as
        // opposed to 0 percent.
        if (entity.getLastCpuPct() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getLastCpuPct());
        }
        if (entity.getLastMemPct() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getLastMemPct());
        }
        if (entity.getLastDiskPct() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getLastDiskPct());
        }
        statement.bindString(23, entity.getPrevCpuStat());
        statement.bindLong(24, entity.getPrevCpuStatAt());
        // Booleans are stored as 1 for true and 0 for false; the readers turn any non-zero value
        // back into true.
        final int _tmp_3 = entity.getAlertLatencyActive() ? 1 : 0;
        statement.bindLong(25, _tmp_3);
        final int _tmp_4 = entity.getAlertCpuActive() ? 1 : 0;
        statement.bindLong(26, _tmp_4);
        final int _tmp_5 = entity.getAlertMemActive() ? 1 : 0;
        statement.bindLong(27, _tmp_5);
        final int _tmp_6 = entity.getAlertDiskActive() ? 1 : 0;
        statement.bindLong(28, _tmp_6);
      }
    };
    // The deletion adapter matches on id alone, so any other field of the passed Monitor may be
    // out of date without affecting which row is removed.
    this.__deletionAdapterOfMonitor = new EntityDeletionOrUpdateAdapter<Monitor>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `monitors` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Monitor entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfMonitor = new EntityDeletionOrUpdateAdapter<Monitor>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is set, including id, which is set to the same value it is matched on, so
        // the whole row is replaced. OR ABORT makes a constraint failure throw instead of silently
        // skipping the row.
        return "UPDATE OR ABORT `monitors` SET `id` = ?,`name` = ?,`type` = ?,`host` = ?,`port` = ?,`url` = ?,`status` = ?,`lastLatencyMs` = ?,`lastCheckAt` = ?,`lastError` = ?,`certNotAfter` = ?,`certWarningNotifiedFor` = ?,`createdAt` = ?,`username` = ?,`authMethod` = ?,`latencyAlertMs` = ?,`cpuAlertPct` = ?,`memAlertPct` = ?,`diskAlertPct` = ?,`lastCpuPct` = ?,`lastMemPct` = ?,`lastDiskPct` = ?,`prevCpuStat` = ?,`prevCpuStatAt` = ?,`alertLatencyActive` = ?,`alertCpuActive` = ?,`alertMemActive` = ?,`alertDiskActive` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Monitor entity) {
        // Positions 1 to 28 mirror the insert binder exactly; a mismatch here would write values
        // into the wrong columns without any error as long as the types fit.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        final String _tmp = __converters.monitorTypeToString(entity.getType());
        statement.bindString(3, _tmp);
        statement.bindString(4, entity.getHost());
        statement.bindLong(5, entity.getPort());
        statement.bindString(6, entity.getUrl());
        final String _tmp_1 = __converters.monitorStatusToString(entity.getStatus());
        statement.bindString(7, _tmp_1);
        if (entity.getLastLatencyMs() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getLastLatencyMs());
        }
        statement.bindLong(9, entity.getLastCheckAt());
        statement.bindString(10, entity.getLastError());
        statement.bindLong(11, entity.getCertNotAfter());
        statement.bindLong(12, entity.getCertWarningNotifiedFor());
        statement.bindLong(13, entity.getCreatedAt());
        statement.bindString(14, entity.getUsername());
        final String _tmp_2 = __converters.sshAuthMethodToString(entity.getAuthMethod());
        statement.bindString(15, _tmp_2);
        statement.bindLong(16, entity.getLatencyAlertMs());
        statement.bindLong(17, entity.getCpuAlertPct());
        statement.bindLong(18, entity.getMemAlertPct());
        statement.bindLong(19, entity.getDiskAlertPct());
        if (entity.getLastCpuPct() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getLastCpuPct());
        }
        if (entity.getLastMemPct() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getLastMemPct());
        }
        if (entity.getLastDiskPct() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getLastDiskPct());
        }
        statement.bindString(23, entity.getPrevCpuStat());
        statement.bindLong(24, entity.getPrevCpuStatAt());
        final int _tmp_3 = entity.getAlertLatencyActive() ? 1 : 0;
        statement.bindLong(25, _tmp_3);
        final int _tmp_4 = entity.getAlertCpuActive() ? 1 : 0;
        statement.bindLong(26, _tmp_4);
        final int _tmp_5 = entity.getAlertMemActive() ? 1 : 0;
        statement.bindLong(27, _tmp_5);
        final int _tmp_6 = entity.getAlertDiskActive() ? 1 : 0;
        statement.bindLong(28, _tmp_6);
        // The id is bound a second time for the WHERE clause, the 29th placeholder, after the 28
        // SET values.
        statement.bindLong(29, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateUserFields = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Touches only the eleven fields a user edits plus the id match, leaving status, check
        // results, metrics, the CPU baseline and alert flags as they are, unlike update, which
        // overwrites every column.
        final String _query = "UPDATE monitors SET name = ?, type = ?, host = ?, port = ?, url = ?, username = ?, authMethod = ?, latencyAlertMs = ?, cpuAlertPct = ?, memAlertPct = ?, diskAlertPct = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCheckResult = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets the outcome of one check; certNotAfter is always overwritten, so the caller passes
        // the value it wants kept even when the check did not read a certificate.
        final String _query = "UPDATE monitors SET status = ?, lastLatencyMs = ?, lastCheckAt = ?, lastError = ?, certNotAfter = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkCertWarningNotified = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Records which certificate end time has already produced a warning, in the
        // certWarningNotifiedFor column.
        final String _query = "UPDATE monitors SET certWarningNotifiedFor = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMetrics = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // COALESCE(?, column) keeps the old value whenever the argument is NULL, so a null
        // argument means no new reading, and no call through this statement can clear a metric
        // back to NULL.
        final String _query = "UPDATE monitors SET lastCpuPct = COALESCE(?, lastCpuPct), lastMemPct = COALESCE(?, lastMemPct), lastDiskPct = COALESCE(?, lastDiskPct) WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCpuBaseline = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Stores the stat text and the time it was taken together, so both always come from the
        // same call.
        final String _query = "UPDATE monitors SET prevCpuStat = ?, prevCpuStatAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAlertStates = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Overwrites all four flags with the bound 1/0 values of one call.
        final String _query = "UPDATE monitors SET alertLatencyActive = ?, alertCpuActive = ?, alertMemActive = ?, alertDiskActive = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Seen from Java, a Kotlin suspend function returns Object: either the result or a suspension
  // marker, with the actual Long delivered through $completion. The true flag asks CoroutinesRoom
  // to run the callable as a transactional write.
  @Override
  public Object insert(final Monitor monitor, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // beginTransaction comes before the insert and endTransaction sits in finally, so the
        // transaction is closed on every path, whether the insert returns or throws.
        __db.beginTransaction();
        try {
          // insertAndReturnId returns the row id of the new row. Example: a Monitor with id 0 is
          // stored with NULL via nullif, and the id the database then chooses is what this
          // returns.
          final Long _result = __insertionAdapterOfMonitor.insertAndReturnId(monitor);
          // Marked successful only after the insert returns; if the insert throws, this line is
          // skipped and endTransaction rolls the transaction back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row whose id matches the given Monitor, inside its own transaction, and resumes
  // with Unit.
  @Override
  public Object delete(final Monitor monitor, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows affected, which is dropped here, so deleting an id
          // that is not in the table finishes with no error and no change.
          __deletionAdapterOfMonitor.handle(monitor);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Replaces every column of the row whose id matches; to change only user-editable fields without
  // losing runtime state, updateUserFields is the narrower call.
  @Override
  public Object update(final Monitor monitor, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An id that matches no row updates nothing and raises no error; the affected-row count
          // is discarded.
          __updateAdapterOfMonitor.handle(monitor);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes the user-editable fields of row id, binding them in the order of the SET list. port and
  // the three percentages widen to long for binding, and type and authMethod pass through
  // Converters first.
  @Override
  public Object updateUserFields(final long id, final String name, final MonitorType type,
      final String host, final int port, final String url, final String username,
      final SshAuthMethod authMethod, final long latencyAlertMs, final int cpuAlertPct,
      final int memAlertPct, final int diskAlertPct,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired before binding and released in the outer finally once
        // the update has run, so the next caller gets it back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserFields.acquire();
        int _argIndex = 1;
        // _argIndex restates each placeholder position; positions 1 to 11 follow the SET list and
        // 12 is the id for WHERE.
        _stmt.bindString(_argIndex, name);
        _argIndex = 2;
        // type and authMethod are stored as the Converters string forms, the same ones the entity
        // adapters write, so rows from either path read back alike.
        final String _tmp = __converters.monitorTypeToString(type);
        _stmt.bindString(_argIndex, _tmp);
        _argIndex = 3;
        _stmt.bindString(_argIndex, host);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, port);
        _argIndex = 5;
        _stmt.bindString(_argIndex, url);
        _argIndex = 6;
        _stmt.bindString(_argIndex, username);
        _argIndex = 7;
        final String _tmp_1 = __converters.sshAuthMethodToString(authMethod);
        _stmt.bindString(_argIndex, _tmp_1);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, latencyAlertMs);
        _argIndex = 9;
        _stmt.bindLong(_argIndex, cpuAlertPct);
        _argIndex = 10;
        _stmt.bindLong(_argIndex, memAlertPct);
        _argIndex = 11;
        _stmt.bindLong(_argIndex, diskAlertPct);
        _argIndex = 12;
        _stmt.bindLong(_argIndex, id);
        // The inner finally always ends the transaction; the outer finally always releases the
        // statement, even when execution throws.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the affected-row count, which is discarded, so an
            // unknown id is a silent no-op.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateUserFields.release(_stmt);
        }
      }
    }, $completion);
  }

  // Records one check result for row id. latencyMs may be null and is then stored as NULL, while
  // status, checkedAt, error and certNotAfter are always written.
  @Override
  public Object updateCheckResult(final long id, final MonitorStatus status, final Long latencyMs,
      final long checkedAt, final String error, final long certNotAfter,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCheckResult.acquire();
        int _argIndex = 1;
        final String _tmp = __converters.monitorStatusToString(status);
        _stmt.bindString(_argIndex, _tmp);
        _argIndex = 2;
        // A null latency becomes SQL NULL, which the readers turn back into a null Long rather
        // than 0.
        if (latencyMs == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, latencyMs);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, checkedAt);
        _argIndex = 4;
        // error goes through bindString with no null branch, so callers pass a non-null string
        // even after a successful check.
        _stmt.bindString(_argIndex, error);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, certNotAfter);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateCheckResult.release(_stmt);
        }
      }
    }, $completion);
  }

  // Stores notAfter in certWarningNotifiedFor for row id, so later code can compare it with
  // certNotAfter and tell whether the current certificate was already warned about.
  @Override
  public Object markCertWarningNotified(final long id, final long notAfter,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkCertWarningNotified.acquire();
        int _argIndex = 1;
        // Position 1 is the notAfter value and position 2 the id, matching the order of the SET
        // and WHERE placeholders.
        _stmt.bindLong(_argIndex, notAfter);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkCertWarningNotified.release(_stmt);
        }
      }
    }, $completion);
  }

  // Stores the latest CPU, memory and disk readings for row id; a null argument leaves that column
  // unchanged. Example: cpu 42, mem null, disk 70 sets lastCpuPct to 42, keeps lastMemPct and sets
  // lastDiskPct to 70.
  @Override
  public Object updateMetrics(final long id, final Integer cpu, final Integer mem,
      final Integer disk, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetrics.acquire();
        int _argIndex = 1;
        // Binding NULL here is what triggers COALESCE to fall back to the stored lastCpuPct; the
        // same holds for mem and disk below.
        if (cpu == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, cpu);
        }
        _argIndex = 2;
        if (mem == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, mem);
        }
        _argIndex = 3;
        if (disk == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, disk);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMetrics.release(_stmt);
        }
      }
    }, $completion);
  }

  // Saves stat and its time at for row id, overwriting the previous pair in one statement.
  @Override
  public Object updateCpuBaseline(final long id, final String stat, final long at,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCpuBaseline.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, stat);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, at);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateCpuBaseline.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the four alert flags of row id together; each boolean is stored as 1 or 0.
  @Override
  public Object updateAlertStates(final long id, final boolean latency, final boolean cpu,
      final boolean mem, final boolean disk, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAlertStates.acquire();
        int _argIndex = 1;
        // Converted the same way as in the entity adapters, so all writers store booleans alike.
        final int _tmp = latency ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = cpu ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 3;
        final int _tmp_2 = mem ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_2);
        _argIndex = 4;
        final int _tmp_3 = disk ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_3);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateAlertStates.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a Flow of every monitor ordered by createdAt, oldest first. The query runs again each
  // time the monitors table is reported changed, so every write in this class leads to a fresh
  // list. Rows with equal createdAt have no defined order among themselves.
  @Override
  public Flow<List<Monitor>> observeAll() {
    final String _sql = "SELECT * FROM monitors ORDER BY createdAt ASC";
    // Acquired once with zero arguments and reused for every re-run of the Flow, which is why it
    // is not released after a single query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells CoroutinesRoom which table changes should trigger a new query;
    // false runs the read outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"monitors"}, new Callable<List<Monitor>>() {
      @Override
      @NonNull
      public List<Monitor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query instead of per row;
          // getColumnIndexOrThrow fails at once if the result lacks one of the expected columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastLatencyMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLatencyMs");
          final int _cursorIndexOfLastCheckAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckAt");
          final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
          final int _cursorIndexOfCertNotAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "certNotAfter");
          final int _cursorIndexOfCertWarningNotifiedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "certWarningNotifiedFor");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfAuthMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "authMethod");
          final int _cursorIndexOfLatencyAlertMs = CursorUtil.getColumnIndexOrThrow(_cursor, "latencyAlertMs");
          final int _cursorIndexOfCpuAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuAlertPct");
          final int _cursorIndexOfMemAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "memAlertPct");
          final int _cursorIndexOfDiskAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "diskAlertPct");
          final int _cursorIndexOfLastCpuPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCpuPct");
          final int _cursorIndexOfLastMemPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemPct");
          final int _cursorIndexOfLastDiskPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiskPct");
          final int _cursorIndexOfPrevCpuStat = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStat");
          final int _cursorIndexOfPrevCpuStatAt = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStatAt");
          final int _cursorIndexOfAlertLatencyActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertLatencyActive");
          final int _cursorIndexOfAlertCpuActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertCpuActive");
          final int _cursorIndexOfAlertMemActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertMemActive");
          final int _cursorIndexOfAlertDiskActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertDiskActive");
          // The list is sized to the cursor's row count, and an empty table yields an empty list,
          // never null.
          final List<Monitor> _result = new ArrayList<Monitor>(_cursor.getCount());
          // moveToNext starts before the first row, so each row is visited once and the loop ends
          // after the last.
          while (_cursor.moveToNext()) {
            final Monitor _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final MonitorType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            // The stored string is turned back into a MonitorType through the same Converters
            // instance used for writing.
            _tmpType = __converters.stringToMonitorType(_tmp);
            final String _tmpHost;
            _tmpHost = _cursor.getString(_cursorIndexOfHost);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final MonitorStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.stringToMonitorStatus(_tmp_1);
            final Long _tmpLastLatencyMs;
            // isNull is checked first because getLong alone cannot tell a stored NULL from a
            // stored number; NULL becomes a null Long.
            if (_cursor.isNull(_cursorIndexOfLastLatencyMs)) {
              _tmpLastLatencyMs = null;
            } else {
              _tmpLastLatencyMs = _cursor.getLong(_cursorIndexOfLastLatencyMs);
            }
            final long _tmpLastCheckAt;
            _tmpLastCheckAt = _cursor.getLong(_cursorIndexOfLastCheckAt);
            final String _tmpLastError;
            _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
            final long _tmpCertNotAfter;
            _tmpCertNotAfter = _cursor.getLong(_cursorIndexOfCertNotAfter);
            final long _tmpCertWarningNotifiedFor;
            _tmpCertWarningNotifiedFor = _cursor.getLong(_cursorIndexOfCertWarningNotifiedFor);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final SshAuthMethod _tmpAuthMethod;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthMethod);
            _tmpAuthMethod = __converters.stringToSshAuthMethod(_tmp_2);
            final long _tmpLatencyAlertMs;
            _tmpLatencyAlertMs = _cursor.getLong(_cursorIndexOfLatencyAlertMs);
            final int _tmpCpuAlertPct;
            _tmpCpuAlertPct = _cursor.getInt(_cursorIndexOfCpuAlertPct);
            final int _tmpMemAlertPct;
            _tmpMemAlertPct = _cursor.getInt(_cursorIndexOfMemAlertPct);
            final int _tmpDiskAlertPct;
            _tmpDiskAlertPct = _cursor.getInt(_cursorIndexOfDiskAlertPct);
            final Integer _tmpLastCpuPct;
            if (_cursor.isNull(_cursorIndexOfLastCpuPct)) {
              _tmpLastCpuPct = null;
            } else {
              _tmpLastCpuPct = _cursor.getInt(_cursorIndexOfLastCpuPct);
            }
            final Integer _tmpLastMemPct;
            if (_cursor.isNull(_cursorIndexOfLastMemPct)) {
              _tmpLastMemPct = null;
            } else {
              _tmpLastMemPct = _cursor.getInt(_cursorIndexOfLastMemPct);
            }
            final Integer _tmpLastDiskPct;
            if (_cursor.isNull(_cursorIndexOfLastDiskPct)) {
              _tmpLastDiskPct = null;
            } else {
              _tmpLastDiskPct = _cursor.getInt(_cursorIndexOfLastDiskPct);
            }
            final String _tmpPrevCpuStat;
            _tmpPrevCpuStat = _cursor.getString(_cursorIndexOfPrevCpuStat);
            final long _tmpPrevCpuStatAt;
            _tmpPrevCpuStatAt = _cursor.getLong(_cursorIndexOfPrevCpuStatAt);
            final boolean _tmpAlertLatencyActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAlertLatencyActive);
            // Any non-zero integer reads as true, matching the 1/0 written by the binders.
            _tmpAlertLatencyActive = _tmp_3 != 0;
            final boolean _tmpAlertCpuActive;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAlertCpuActive);
            _tmpAlertCpuActive = _tmp_4 != 0;
            final boolean _tmpAlertMemActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlertMemActive);
            _tmpAlertMemActive = _tmp_5 != 0;
            final boolean _tmpAlertDiskActive;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfAlertDiskActive);
            _tmpAlertDiskActive = _tmp_6 != 0;
            // Arguments are passed in the Monitor constructor's order, which must match the field
            // order of Monitor itself.
            _item = new Monitor(_tmpId,_tmpName,_tmpType,_tmpHost,_tmpPort,_tmpUrl,_tmpStatus,_tmpLastLatencyMs,_tmpLastCheckAt,_tmpLastError,_tmpCertNotAfter,_tmpCertWarningNotifiedFor,_tmpCreatedAt,_tmpUsername,_tmpAuthMethod,_tmpLatencyAlertMs,_tmpCpuAlertPct,_tmpMemAlertPct,_tmpDiskAlertPct,_tmpLastCpuPct,_tmpLastMemPct,_tmpLastDiskPct,_tmpPrevCpuStat,_tmpPrevCpuStatAt,_tmpAlertLatencyActive,_tmpAlertCpuActive,_tmpAlertMemActive,_tmpAlertDiskActive);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a column lookup or conversion
          // throws.
          _cursor.close();
        }
      }

      // Because the Flow may re-run this query for as long as it is collected, the shared
      // statement is released only when this callable object is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the same ordered query once and resumes with the list; an empty table gives an empty
  // list.
  @Override
  public Object getAll(final Continuation<? super List<Monitor>> $completion) {
    final String _sql = "SELECT * FROM monitors ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs this read outside a transaction; the statement and signal are tied to this single
    // call.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Monitor>>() {
      @Override
      @NonNull
      public List<Monitor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastLatencyMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLatencyMs");
          final int _cursorIndexOfLastCheckAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckAt");
          final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
          final int _cursorIndexOfCertNotAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "certNotAfter");
          final int _cursorIndexOfCertWarningNotifiedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "certWarningNotifiedFor");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfAuthMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "authMethod");
          final int _cursorIndexOfLatencyAlertMs = CursorUtil.getColumnIndexOrThrow(_cursor, "latencyAlertMs");
          final int _cursorIndexOfCpuAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuAlertPct");
          final int _cursorIndexOfMemAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "memAlertPct");
          final int _cursorIndexOfDiskAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "diskAlertPct");
          final int _cursorIndexOfLastCpuPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCpuPct");
          final int _cursorIndexOfLastMemPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemPct");
          final int _cursorIndexOfLastDiskPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiskPct");
          final int _cursorIndexOfPrevCpuStat = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStat");
          final int _cursorIndexOfPrevCpuStatAt = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStatAt");
          final int _cursorIndexOfAlertLatencyActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertLatencyActive");
          final int _cursorIndexOfAlertCpuActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertCpuActive");
          final int _cursorIndexOfAlertMemActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertMemActive");
          final int _cursorIndexOfAlertDiskActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertDiskActive");
          // Same row-by-row mapping as observeAll; both must change together if a column is added.
          final List<Monitor> _result = new ArrayList<Monitor>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Monitor _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final MonitorType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.stringToMonitorType(_tmp);
            final String _tmpHost;
            _tmpHost = _cursor.getString(_cursorIndexOfHost);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final MonitorStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.stringToMonitorStatus(_tmp_1);
            final Long _tmpLastLatencyMs;
            if (_cursor.isNull(_cursorIndexOfLastLatencyMs)) {
              _tmpLastLatencyMs = null;
            } else {
              _tmpLastLatencyMs = _cursor.getLong(_cursorIndexOfLastLatencyMs);
            }
            final long _tmpLastCheckAt;
            _tmpLastCheckAt = _cursor.getLong(_cursorIndexOfLastCheckAt);
            final String _tmpLastError;
            _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
            final long _tmpCertNotAfter;
            _tmpCertNotAfter = _cursor.getLong(_cursorIndexOfCertNotAfter);
            final long _tmpCertWarningNotifiedFor;
            _tmpCertWarningNotifiedFor = _cursor.getLong(_cursorIndexOfCertWarningNotifiedFor);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final SshAuthMethod _tmpAuthMethod;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthMethod);
            _tmpAuthMethod = __converters.stringToSshAuthMethod(_tmp_2);
            final long _tmpLatencyAlertMs;
            _tmpLatencyAlertMs = _cursor.getLong(_cursorIndexOfLatencyAlertMs);
            final int _tmpCpuAlertPct;
            _tmpCpuAlertPct = _cursor.getInt(_cursorIndexOfCpuAlertPct);
            final int _tmpMemAlertPct;
            _tmpMemAlertPct = _cursor.getInt(_cursorIndexOfMemAlertPct);
            final int _tmpDiskAlertPct;
            _tmpDiskAlertPct = _cursor.getInt(_cursorIndexOfDiskAlertPct);
            final Integer _tmpLastCpuPct;
            if (_cursor.isNull(_cursorIndexOfLastCpuPct)) {
              _tmpLastCpuPct = null;
            } else {
              _tmpLastCpuPct = _cursor.getInt(_cursorIndexOfLastCpuPct);
            }
            final Integer _tmpLastMemPct;
            if (_cursor.isNull(_cursorIndexOfLastMemPct)) {
              _tmpLastMemPct = null;
            } else {
              _tmpLastMemPct = _cursor.getInt(_cursorIndexOfLastMemPct);
            }
            final Integer _tmpLastDiskPct;
            if (_cursor.isNull(_cursorIndexOfLastDiskPct)) {
              _tmpLastDiskPct = null;
            } else {
              _tmpLastDiskPct = _cursor.getInt(_cursorIndexOfLastDiskPct);
            }
            final String _tmpPrevCpuStat;
            _tmpPrevCpuStat = _cursor.getString(_cursorIndexOfPrevCpuStat);
            final long _tmpPrevCpuStatAt;
            _tmpPrevCpuStatAt = _cursor.getLong(_cursorIndexOfPrevCpuStatAt);
            final boolean _tmpAlertLatencyActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAlertLatencyActive);
            _tmpAlertLatencyActive = _tmp_3 != 0;
            final boolean _tmpAlertCpuActive;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAlertCpuActive);
            _tmpAlertCpuActive = _tmp_4 != 0;
            final boolean _tmpAlertMemActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlertMemActive);
            _tmpAlertMemActive = _tmp_5 != 0;
            final boolean _tmpAlertDiskActive;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfAlertDiskActive);
            _tmpAlertDiskActive = _tmp_6 != 0;
            _item = new Monitor(_tmpId,_tmpName,_tmpType,_tmpHost,_tmpPort,_tmpUrl,_tmpStatus,_tmpLastLatencyMs,_tmpLastCheckAt,_tmpLastError,_tmpCertNotAfter,_tmpCertWarningNotifiedFor,_tmpCreatedAt,_tmpUsername,_tmpAuthMethod,_tmpLatencyAlertMs,_tmpCpuAlertPct,_tmpMemAlertPct,_tmpDiskAlertPct,_tmpLastCpuPct,_tmpLastMemPct,_tmpLastDiskPct,_tmpPrevCpuStat,_tmpPrevCpuStatAt,_tmpAlertLatencyActive,_tmpAlertCpuActive,_tmpAlertMemActive,_tmpAlertDiskActive);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the cursor closes, since this statement serves exactly one query,
          // unlike the Flow variants.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a Flow of the row with this id, re-queried whenever the monitors table changes; it
  // emits null while no such row exists, for example after the row is deleted.
  @Override
  public Flow<Monitor> observeById(final long id) {
    final String _sql = "SELECT * FROM monitors WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once when the Flow is built, so every re-run of this Flow looks up the same
    // row.
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"monitors"}, new Callable<Monitor>() {
      @Override
      @Nullable
      public Monitor call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastLatencyMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLatencyMs");
          final int _cursorIndexOfLastCheckAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckAt");
          final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
          final int _cursorIndexOfCertNotAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "certNotAfter");
          final int _cursorIndexOfCertWarningNotifiedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "certWarningNotifiedFor");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfAuthMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "authMethod");
          final int _cursorIndexOfLatencyAlertMs = CursorUtil.getColumnIndexOrThrow(_cursor, "latencyAlertMs");
          final int _cursorIndexOfCpuAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuAlertPct");
          final int _cursorIndexOfMemAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "memAlertPct");
          final int _cursorIndexOfDiskAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "diskAlertPct");
          final int _cursorIndexOfLastCpuPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCpuPct");
          final int _cursorIndexOfLastMemPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemPct");
          final int _cursorIndexOfLastDiskPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiskPct");
          final int _cursorIndexOfPrevCpuStat = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStat");
          final int _cursorIndexOfPrevCpuStatAt = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStatAt");
          final int _cursorIndexOfAlertLatencyActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertLatencyActive");
          final int _cursorIndexOfAlertCpuActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertCpuActive");
          final int _cursorIndexOfAlertMemActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertMemActive");
          final int _cursorIndexOfAlertDiskActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertDiskActive");
          final Monitor _result;
          // moveToFirst reads at most the first row; with no match it returns false and the result
          // is null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final MonitorType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.stringToMonitorType(_tmp);
            final String _tmpHost;
            _tmpHost = _cursor.getString(_cursorIndexOfHost);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final MonitorStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.stringToMonitorStatus(_tmp_1);
            final Long _tmpLastLatencyMs;
            if (_cursor.isNull(_cursorIndexOfLastLatencyMs)) {
              _tmpLastLatencyMs = null;
            } else {
              _tmpLastLatencyMs = _cursor.getLong(_cursorIndexOfLastLatencyMs);
            }
            final long _tmpLastCheckAt;
            _tmpLastCheckAt = _cursor.getLong(_cursorIndexOfLastCheckAt);
            final String _tmpLastError;
            _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
            final long _tmpCertNotAfter;
            _tmpCertNotAfter = _cursor.getLong(_cursorIndexOfCertNotAfter);
            final long _tmpCertWarningNotifiedFor;
            _tmpCertWarningNotifiedFor = _cursor.getLong(_cursorIndexOfCertWarningNotifiedFor);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final SshAuthMethod _tmpAuthMethod;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthMethod);
            _tmpAuthMethod = __converters.stringToSshAuthMethod(_tmp_2);
            final long _tmpLatencyAlertMs;
            _tmpLatencyAlertMs = _cursor.getLong(_cursorIndexOfLatencyAlertMs);
            final int _tmpCpuAlertPct;
            _tmpCpuAlertPct = _cursor.getInt(_cursorIndexOfCpuAlertPct);
            final int _tmpMemAlertPct;
            _tmpMemAlertPct = _cursor.getInt(_cursorIndexOfMemAlertPct);
            final int _tmpDiskAlertPct;
            _tmpDiskAlertPct = _cursor.getInt(_cursorIndexOfDiskAlertPct);
            final Integer _tmpLastCpuPct;
            if (_cursor.isNull(_cursorIndexOfLastCpuPct)) {
              _tmpLastCpuPct = null;
            } else {
              _tmpLastCpuPct = _cursor.getInt(_cursorIndexOfLastCpuPct);
            }
            final Integer _tmpLastMemPct;
            if (_cursor.isNull(_cursorIndexOfLastMemPct)) {
              _tmpLastMemPct = null;
            } else {
              _tmpLastMemPct = _cursor.getInt(_cursorIndexOfLastMemPct);
            }
            final Integer _tmpLastDiskPct;
            if (_cursor.isNull(_cursorIndexOfLastDiskPct)) {
              _tmpLastDiskPct = null;
            } else {
              _tmpLastDiskPct = _cursor.getInt(_cursorIndexOfLastDiskPct);
            }
            final String _tmpPrevCpuStat;
            _tmpPrevCpuStat = _cursor.getString(_cursorIndexOfPrevCpuStat);
            final long _tmpPrevCpuStatAt;
            _tmpPrevCpuStatAt = _cursor.getLong(_cursorIndexOfPrevCpuStatAt);
            final boolean _tmpAlertLatencyActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAlertLatencyActive);
            _tmpAlertLatencyActive = _tmp_3 != 0;
            final boolean _tmpAlertCpuActive;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAlertCpuActive);
            _tmpAlertCpuActive = _tmp_4 != 0;
            final boolean _tmpAlertMemActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlertMemActive);
            _tmpAlertMemActive = _tmp_5 != 0;
            final boolean _tmpAlertDiskActive;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfAlertDiskActive);
            _tmpAlertDiskActive = _tmp_6 != 0;
            _result = new Monitor(_tmpId,_tmpName,_tmpType,_tmpHost,_tmpPort,_tmpUrl,_tmpStatus,_tmpLastLatencyMs,_tmpLastCheckAt,_tmpLastError,_tmpCertNotAfter,_tmpCertWarningNotifiedFor,_tmpCreatedAt,_tmpUsername,_tmpAuthMethod,_tmpLatencyAlertMs,_tmpCpuAlertPct,_tmpMemAlertPct,_tmpDiskAlertPct,_tmpLastCpuPct,_tmpLastMemPct,_tmpLastDiskPct,_tmpPrevCpuStat,_tmpPrevCpuStatAt,_tmpAlertLatencyActive,_tmpAlertCpuActive,_tmpAlertMemActive,_tmpAlertDiskActive);
          } else {
            // A missing row is a normal result here, not an error, which is why call is marked
            // Nullable.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on finalization for the same reason as in observeAll: the Flow can re-run the
      // bound query at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one monitor by id once and resumes with it, or with null when no row has that id.
  @Override
  public Object getById(final long id, final Continuation<? super Monitor> $completion) {
    final String _sql = "SELECT * FROM monitors WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // As in getAll, this signal lets coroutine cancellation stop the query mid-run.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Monitor>() {
      @Override
      @Nullable
      public Monitor call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastLatencyMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLatencyMs");
          final int _cursorIndexOfLastCheckAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckAt");
          final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
          final int _cursorIndexOfCertNotAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "certNotAfter");
          final int _cursorIndexOfCertWarningNotifiedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "certWarningNotifiedFor");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfAuthMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "authMethod");
          final int _cursorIndexOfLatencyAlertMs = CursorUtil.getColumnIndexOrThrow(_cursor, "latencyAlertMs");
          final int _cursorIndexOfCpuAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuAlertPct");
          final int _cursorIndexOfMemAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "memAlertPct");
          final int _cursorIndexOfDiskAlertPct = CursorUtil.getColumnIndexOrThrow(_cursor, "diskAlertPct");
          final int _cursorIndexOfLastCpuPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCpuPct");
          final int _cursorIndexOfLastMemPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemPct");
          final int _cursorIndexOfLastDiskPct = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDiskPct");
          final int _cursorIndexOfPrevCpuStat = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStat");
          final int _cursorIndexOfPrevCpuStatAt = CursorUtil.getColumnIndexOrThrow(_cursor, "prevCpuStatAt");
          final int _cursorIndexOfAlertLatencyActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertLatencyActive");
          final int _cursorIndexOfAlertCpuActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertCpuActive");
          final int _cursorIndexOfAlertMemActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertMemActive");
          final int _cursorIndexOfAlertDiskActive = CursorUtil.getColumnIndexOrThrow(_cursor, "alertDiskActive");
          final Monitor _result;
          // Only the first matching row is mapped; any further rows with the same id would be
          // ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final MonitorType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.stringToMonitorType(_tmp);
            final String _tmpHost;
            _tmpHost = _cursor.getString(_cursorIndexOfHost);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final MonitorStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.stringToMonitorStatus(_tmp_1);
            final Long _tmpLastLatencyMs;
            if (_cursor.isNull(_cursorIndexOfLastLatencyMs)) {
              _tmpLastLatencyMs = null;
            } else {
              _tmpLastLatencyMs = _cursor.getLong(_cursorIndexOfLastLatencyMs);
            }
            final long _tmpLastCheckAt;
            _tmpLastCheckAt = _cursor.getLong(_cursorIndexOfLastCheckAt);
            final String _tmpLastError;
            _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
            final long _tmpCertNotAfter;
            _tmpCertNotAfter = _cursor.getLong(_cursorIndexOfCertNotAfter);
            final long _tmpCertWarningNotifiedFor;
            _tmpCertWarningNotifiedFor = _cursor.getLong(_cursorIndexOfCertWarningNotifiedFor);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final SshAuthMethod _tmpAuthMethod;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthMethod);
            _tmpAuthMethod = __converters.stringToSshAuthMethod(_tmp_2);
            final long _tmpLatencyAlertMs;
            _tmpLatencyAlertMs = _cursor.getLong(_cursorIndexOfLatencyAlertMs);
            final int _tmpCpuAlertPct;
            _tmpCpuAlertPct = _cursor.getInt(_cursorIndexOfCpuAlertPct);
            final int _tmpMemAlertPct;
            _tmpMemAlertPct = _cursor.getInt(_cursorIndexOfMemAlertPct);
            final int _tmpDiskAlertPct;
            _tmpDiskAlertPct = _cursor.getInt(_cursorIndexOfDiskAlertPct);
            final Integer _tmpLastCpuPct;
            if (_cursor.isNull(_cursorIndexOfLastCpuPct)) {
              _tmpLastCpuPct = null;
            } else {
              _tmpLastCpuPct = _cursor.getInt(_cursorIndexOfLastCpuPct);
            }
            final Integer _tmpLastMemPct;
            if (_cursor.isNull(_cursorIndexOfLastMemPct)) {
              _tmpLastMemPct = null;
            } else {
              _tmpLastMemPct = _cursor.getInt(_cursorIndexOfLastMemPct);
            }
            final Integer _tmpLastDiskPct;
            if (_cursor.isNull(_cursorIndexOfLastDiskPct)) {
              _tmpLastDiskPct = null;
            } else {
              _tmpLastDiskPct = _cursor.getInt(_cursorIndexOfLastDiskPct);
            }
            final String _tmpPrevCpuStat;
            _tmpPrevCpuStat = _cursor.getString(_cursorIndexOfPrevCpuStat);
            final long _tmpPrevCpuStatAt;
            _tmpPrevCpuStatAt = _cursor.getLong(_cursorIndexOfPrevCpuStatAt);
            final boolean _tmpAlertLatencyActive;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAlertLatencyActive);
            _tmpAlertLatencyActive = _tmp_3 != 0;
            final boolean _tmpAlertCpuActive;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAlertCpuActive);
            _tmpAlertCpuActive = _tmp_4 != 0;
            final boolean _tmpAlertMemActive;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlertMemActive);
            _tmpAlertMemActive = _tmp_5 != 0;
            final boolean _tmpAlertDiskActive;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfAlertDiskActive);
            _tmpAlertDiskActive = _tmp_6 != 0;
            _result = new Monitor(_tmpId,_tmpName,_tmpType,_tmpHost,_tmpPort,_tmpUrl,_tmpStatus,_tmpLastLatencyMs,_tmpLastCheckAt,_tmpLastError,_tmpCertNotAfter,_tmpCertWarningNotifiedFor,_tmpCreatedAt,_tmpUsername,_tmpAuthMethod,_tmpLatencyAlertMs,_tmpCpuAlertPct,_tmpMemAlertPct,_tmpDiskAlertPct,_tmpLastCpuPct,_tmpLastMemPct,_tmpLastDiskPct,_tmpPrevCpuStat,_tmpPrevCpuStatAt,_tmpAlertLatencyActive,_tmpAlertCpuActive,_tmpAlertMemActive,_tmpAlertDiskActive);
          } else {
            // Null is returned rather than thrown, so callers must handle an absent monitor
            // themselves.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Closed and released in finally, so a failed mapping still returns the statement.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list, so no converter instance has to be supplied from outside; this class
  // builds its own Converters in the __converters field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
