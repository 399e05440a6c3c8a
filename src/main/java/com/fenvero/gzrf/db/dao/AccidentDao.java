/*
 * Wraps an ORMLite Dao for Accident rows, taken from the shared DatabaseHelper, to read all rows,
 * replace a row by eid and look one up by eid. Every method prints and swallows SQLException. On
 * failure callers get an empty list, a silent no-op or a blank Accident rather than an error.
 */
package com.fenvero.gzrf.db.dao;

import android.content.Context;

import com.fenvero.gzrf.db.DatabaseHelper;
import com.fenvero.gzrf.db.bean.Accident;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dao操作类
 */

public class AccidentDao {
    private DatabaseHelper helper;

    private Dao<Accident, Integer> accidentDao;

    public AccidentDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            // If getting the helper or the Dao throws, the error is only printed and the fields
            // keep whatever was assigned before the failure.
            accidentDao = helper.getDao(Accident.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询Accident表中所有数据
     */
    public List<Accident> getAccidentListByDb() {
        // The results are copied into a fresh list, so a failed query still returns an empty,
        // modifiable list instead of null.
        List<Accident> accidentList = new ArrayList<>();
        try {
            accidentList.addAll(accidentDao.queryBuilder().query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return accidentList;
    }

    /**
     * 根据eid添加Accident表中数据（先删除同eid的旧数据）
     */
    public void add(Accident accident) {
        try {
            // Deletes every row with the same eid before inserting. Adding the same eid twice
            // therefore leaves one row for it, not two.
            DeleteBuilder<Accident, Integer> deleteBuilder = accidentDao.deleteBuilder();
            Where<Accident, Integer> where = deleteBuilder.where();
            where.eq("eid", accident.getEid());
            deleteBuilder.delete();
            accidentDao.create(accident);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据eid查询事件，查不到时返回空的Accident
     */
    public Accident getAccidentByEid(String eid) {
        Accident accident = null;
        try {
            QueryBuilder<Accident, Integer> queryBuilder = accidentDao.queryBuilder();
            Where<Accident, Integer> where = queryBuilder.where();
            // queryForFirst gives null when no row matches. If several rows match, only the first
            // is taken.
            accident = where.eq("eid", eid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A miss and a failed query both end here and return a new Accident, so callers cannot use
        // null to tell them apart.
        if (accident == null) {
            return new Accident();
        }
        return accident;
    }
}
