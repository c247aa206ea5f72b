/*
 * Writes and observes a per-monitor event log in the events table. Event types pass through one
 * Converters instance: they are turned into text when bound for insert and back into
 * MonitorEventType when rows are read. insert and deleteForMonitor are suspending writes, each in
 * its own transaction through CoroutinesRoom.execute. observeForMonitor returns a Flow that runs
 * its query again after each change to events and lists events newest first. The events schema
 * references monitors with ON DELETE CASCADE, so while foreign keys are on, deleting a monitor
 * also removes its events.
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
public final class MonitorEventDao_Impl implements MonitorEventDao {
  // Database used for the transactions and queries here and for invalidating observers of events.
  private final RoomDatabase __db;

  // Reusable insert statement; bind fills it from one MonitorEvent per call.
  private final EntityInsertionAdapter<MonitorEvent> __insertionAdapterOfMonitorEvent;

  // Shared prepared delete, acquired and released around each deleteForMonitor call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForMonitor;

  // One converter instance serves all reads and writes of this DAO.
  private final Converters __converters = new Converters();

  public MonitorEventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMonitorEvent = new EntityInsertionAdapter<MonitorEvent>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns a fresh rowid.
        return "INSERT OR ABORT INTO `events` (`id`,`monitorId`,`type`,`message`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MonitorEvent entity) {
        // A nonzero id is inserted as is; if that id is already taken, OR ABORT fails the insert.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMonitorId());
        // The enum is stored as the text the converter returns, and reads depend on
        // stringToEventType accepting that same text back.
        final String _tmp = __converters.eventTypeToString(entity.getType());
        statement.bindString(3, _tmp);
        // The message column is NOT NULL, so an event must carry a message string.
        statement.bindString(4, entity.getMessage());
        statement.bindLong(5, entity.getCreatedAt());
      }
    };
    // Removes one monitor's events directly, without deleting the monitor row itself.
    this.__preparedStmtOfDeleteForMonitor = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM events WHERE monitorId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final MonitorEvent event, final Continuation<? super Unit> $completion) {
    // Suspends until the event is committed; open observeForMonitor flows then emit the new list.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // On an exception, the success mark is skipped and endTransaction undoes the insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMonitorEvent.insert(event);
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
        // Bound before the transaction starts. The outer finally returns the statement to the
        // shared slot whatever happens inside.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForMonitor.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, monitorId);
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
          __preparedStmtOfDeleteForMonitor.release(_stmt);
        }
      }
    }, $completion);
  }

  // Lists one monitor's events with the newest createdAt first. Rows with equal createdAt come
  // back in no guaranteed order, and an empty list is emitted when there are none.
  @Override
  public Flow<List<MonitorEvent>> observeForMonitor(final long monitorId) {
    final String _sql = "SELECT * FROM events WHERE monitorId = ? ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, monitorId);
    // Only invalidation of events triggers a re-query, so changes to monitors alone do not cause a
    // re-emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"events"}, new Callable<List<MonitorEvent>>() {
      @Override
      @NonNull
      public List<MonitorEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMonitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final List<MonitorEvent> _result = new ArrayList<MonitorEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MonitorEvent _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMonitorId;
            _tmpMonitorId = _cursor.getLong(_cursorIndexOfMonitorId);
            final MonitorEventType _tmpType;
            final String _tmp;
            // type is read as text and turned back into an enum by the same converter instance
            // that wrote it.
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.stringToEventType(_tmp);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new MonitorEvent(_tmpId,_tmpMonitorId,_tmpType,_tmpMessage,_tmpCreatedAt);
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

  // Empty because Converters is built in place by the field of this class, not handed in through
  // the database builder.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
