/*
 * Stores and reads per-check results in the check_samples table, one row per check holding a
 * monitor id, a time, a success flag and an optional latency. insert, deleteForMonitor and
 * deleteOlderThan are suspending writes. Each runs through CoroutinesRoom.execute inside its own
 * transaction. observeSince returns a Flow that runs its bound query again whenever check_samples
 * is invalidated. The two delete statements are prepared once and shared, so each call acquires
 * one and must release it. The schema gives samples no foreign key, so deleting a monitor row does
 * not cascade to them; they are removed only by the two delete methods.
 */
package com.fendato.watchpilot.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckSampleDao_Impl implements CheckSampleDao {
  // Every read, write and transaction here goes through this database, and so does the
  // invalidation that drives observeSince.
  private final RoomDatabase __db;

  // Holds the reusable insert statement and binds one CheckSample to it on each insert call.
  private final EntityInsertionAdapter<CheckSample> __insertionAdapterOfCheckSample;

  // Shared statement: acquire hands out the prepared delete, which must go back through release
  // after each use, including when the delete throws.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForMonitor;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public CheckSampleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckSample = new EntityInsertionAdapter<CheckSample>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns a fresh rowid.
        return "INSERT OR ABORT INTO `check_samples` (`id`,`monitorId`,`checkedAt`,`success`,`latencyMs`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CheckSample entity) {
        // Any id other than 0 is inserted as given; if a row with that id already exists, OR ABORT
        // makes the insert fail with a constraint error.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMonitorId());
        statement.bindLong(3, entity.getCheckedAt());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmp = entity.getSuccess() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // A null latency becomes SQL NULL, which the nullable latencyMs column accepts.
        if (entity.getLatencyMs() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLatencyMs());
        }
      }
    };
    this.__preparedStmtOfDeleteForMonitor = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM check_samples WHERE monitorId = ?";
        return _query;
      }
    };
    // The cutoff is exclusive. With a bound value of 1000, a row at 999 is deleted and a row at
    // 1000 stays.
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM check_samples WHERE checkedAt < ?";
        return _query;
      }
    };
  }

  // Suspends until the row is committed. Because the insert runs inside a transaction, any open
  // observeSince flow sees the new row only after the commit.
  @Override
  public Object insert(final CheckSample sample, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful comes only after a successful insert, so an exception skips it
        // and endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCheckSample.insert(sample);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteForMonitor(final long monitorId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. The outer finally
        // releases it back to the shared slot even when the delete or the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForMonitor.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, monitorId);
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is discarded, so a monitor with no samples is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteForMonitor.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteOlderThan(final long before, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same acquire, bind, transact and release order as deleteForMonitor, with the cutoff as
        // the only argument.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, before);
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
          __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns one monitor's samples from since onward, inclusive, oldest first. For since = 500 and
  // rows at 400, 500 and 700, the list holds the rows at 500 and 700. When nothing matches, the
  // flow emits an empty list rather than null.
  @Override
  public Flow<List<CheckSample>> observeSince(final long monitorId, final long since) {
    final String _sql = "SELECT * FROM check_samples WHERE monitorId = ? AND checkedAt >= ? ORDER BY checkedAt ASC";
    // The pooled query has room for two arguments, and both are bound once here for every later
    // re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, monitorId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, since);
    // false means the query is not wrapped in a transaction. The table array ties re-runs to
    // invalidations of check_samples only.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"check_samples"}, new Callable<List<CheckSample>>() {
      @Override
      @NonNull
      public List<CheckSample> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the mapping does not depend on the column order of
          // SELECT *, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMonitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorId");
          final int _cursorIndexOfCheckedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "checkedAt");
          final int _cursorIndexOfSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "success");
          final int _cursorIndexOfLatencyMs = CursorUtil.getColumnIndexOrThrow(_cursor, "latencyMs");
          final List<CheckSample> _result = new ArrayList<CheckSample>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CheckSample _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMonitorId;
            _tmpMonitorId = _cursor.getLong(_cursorIndexOfMonitorId);
            final long _tmpCheckedAt;
            _tmpCheckedAt = _cursor.getLong(_cursorIndexOfCheckedAt);
            final boolean _tmpSuccess;
            final int _tmp;
            // Any nonzero value reads back as true, which matches the 1 or 0 that bind writes.
            _tmp = _cursor.getInt(_cursorIndexOfSuccess);
            _tmpSuccess = _tmp != 0;
            final Long _tmpLatencyMs;
            // getLong cannot return null, so NULL is tested first and kept as a null Long instead
            // of turning into a number.
            if (_cursor.isNull(_cursorIndexOfLatencyMs)) {
              _tmpLatencyMs = null;
            } else {
              _tmpLatencyMs = _cursor.getLong(_cursorIndexOfLatencyMs);
            }
            _item = new CheckSample(_tmpId,_tmpMonitorId,_tmpCheckedAt,_tmpSuccess,_tmpLatencyMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the callable is finalized, since the flow re-runs the bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty: no converter has to be supplied for this DAO, since every column maps to a long, a
  // boolean or a Long.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
