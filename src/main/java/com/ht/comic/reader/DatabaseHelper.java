/*
 * Opens the SQLite database comic.db through ORMLite and creates the MangaRecent table when the
 * database is first made. It hands out one DAO for that table, created on the first request and
 * reused after that.
 */
package com.ht.comic.reader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdarix.comic.dao.MangaRecent;

import java.sql.SQLException;

/**
 * The app's database; OpenHelperManager creates it and hands out the DAOs.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "comic.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<MangaRecent, Integer> mMangaRecentDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MangaRecent.class);
		} catch (SQLException e) {
			// onCreate cannot throw the checked SQLException, so a failed table creation is
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<MangaRecent, Integer> getMangaRecentDao() throws SQLException {
		// Caches the DAO in this helper so that later calls return the same instance.
		if (mMangaRecentDao == null) {
			mMangaRecentDao = getDao(MangaRecent.class);
		}
		return mMangaRecentDao;
	}
}
