/*
 * ORMLite-mapped record of the page last read in a file, looked up by file path. get finds the
 * first row for a path, save updates that row through get or inserts a new one, and getList
 * returns up to ten rows with the newest first. Each static method takes the helper and releases
 * it in finally. Exceptions are swallowed, so on failure get and getList return null and save does
 * nothing.
 */
package com.obdarix.comic.dao;

import android.content.Context;

import com.obdarix.comic.utils.FileUtils;
import com.ht.comic.reader.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class MangaRecent {
		
		@DatabaseField(generatedId = true)
		private int id;

		@DatabaseField(index = true)
		private String path;
		
		@DatabaseField
		private String filename;
		
		@DatabaseField(dataType = DataType.LONG)
		private long last_update;
		
		@DatabaseField
		private int img_pos;

		public int getRecentPosition() {
			return img_pos;
		}

		public String getPath() {
			return path;
		}
		
		public String getFileName() {
			return filename;
		}
		
		/**
		 * Also stamps last_update with the current time, which getList sorts by, and derives
		 * filename from the path.
		 */
		public void setRecent(String _path, int _pos)
		{
			this.path = _path;
			this.filename = FileUtils.getFileName(_path);
			this.img_pos = _pos;
			this.last_update = System.currentTimeMillis();
		}
		
		/**
		 * ORMLite needs a no-argument constructor to build rows it reads.
		 */
		public MangaRecent(){
		}
		
		public static MangaRecent get(Context context, String _path) {
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			MangaRecent mr = null;
			try{
				Dao<MangaRecent, Integer> dao = helper.getMangaRecentDao();			
				QueryBuilder<MangaRecent, Integer> qb = dao.queryBuilder();
				// The string must match the path column's name. If several rows share a path, only
				// the first is returned.
				qb.where().eq("path", _path);
				mr = qb.queryForFirst();
			}catch(Exception e){
			} finally{
				OpenHelperManager.releaseHelper();
			}
			return mr;
		}
		
		public static void save(Context context, String _path, int _pos) {
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			try{
				Dao<MangaRecent, Integer> dao = helper.getMangaRecentDao();
				// get takes and releases its own helper, nested inside this method's own getHelper
				// and releaseHelper pair.
				MangaRecent mr = MangaRecent.get(context, _path);
				if(mr != null){
					mr.setRecent(_path, _pos);
					dao.update(mr);
				}else{
					mr = new MangaRecent();
					mr.setRecent(_path, _pos);
					dao.create(mr);	
				}
			}catch(Exception e){
			} finally{
				OpenHelperManager.releaseHelper();
			}
		}
		
		public static List<MangaRecent> getList(Context context) {
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			List<MangaRecent> listM = null;
			try{
				Dao<MangaRecent, Integer> dao = helper.getMangaRecentDao();			
				// false sorts descending, so the newest update comes first, and the result is
				// capped at ten rows.
				PreparedQuery<MangaRecent> pq = dao.queryBuilder().orderBy("last_update", false).limit(10).prepare();
				listM = dao.query(pq);
			}catch(Exception e){
			} finally{
				OpenHelperManager.releaseHelper();
			}
			// Null if the query threw, and an empty list if there are no rows.
			return listM;
		}
		
	}
