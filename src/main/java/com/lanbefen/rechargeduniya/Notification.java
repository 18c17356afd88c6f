/*
 * Lists the messages stored in PushTable, newest id first, each row showing the text, the time and
 * a delete button. Deleting runs a SQL DELETE for that row's id, slides the row off over 500 ms
 * and then rebuilds the whole list from the table. One writable database handle is opened in
 * onCreate, shared by the query and the deletes, and released through the helper in onDestroy.
 */
package com.lanbefen.rechargeduniya;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Notification extends AppCompatActivity {
    SQLiteDatabase database;
    MySQLiteHelper dbHelper;
    private String[] allColumns = {MySQLiteHelper.COLUMN_PUSH_ID, MySQLiteHelper.COLUMN_PUSH_MSG, MySQLiteHelper.COLUMN_PUSH_TIME};
    private int i;
    private LinearLayout layoutNotification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutNotification = (LinearLayout) findViewById(R.id.layoutNotification);


        dbHelper = new MySQLiteHelper(getActivity());
        // This handle serves both the list query and every delete until onDestroy closes the
        // helper.
        database = dbHelper.getWritableDatabase();

        getNotification();
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    private void getNotification() {
        // Clearing first lets each call, including the one after a delete, rebuild the list
        // instead of appending duplicate rows.
        layoutNotification.removeAllViews();
        try {
            // Columns follow allColumns, so index 0 is id, 1 message and 2 time. Descending id
            // puts the most recently inserted rows first. On an empty table the cursor is already
            // after the last row, so the loop is skipped and the list stays empty.
            Cursor cursor = database.query(MySQLiteHelper.TABLE_PUSH, allColumns, null, null, null, null, MySQLiteHelper.COLUMN_PUSH_ID + " DESC");
            cursor.moveToFirst();
            i = 0;
            while (!cursor.isAfterLast()) {
                Log.d("Massage", cursor.getString(1));
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.notificationlistelement, layoutNotification, false);
                TextView textNotification = (TextView) view.findViewById(R.id.textNotitfication);
                TextView textNotificationTime = (TextView) view.findViewById(R.id.textNotitficationTime);
                textNotificationTime.setText(cursor.getString(2));
                textNotification.setText(cursor.getString(1));
                Button buttonClear = (Button) view.findViewById(R.id.buttonNotitficationDelete);
                // The button's view id is replaced by the row id, so the click handler reads it
                // back with v.getId(); for row id 7 the delete becomes "DELETE FROM PushTable
                // where id=7".
                buttonClear.setId(Integer.parseInt(cursor.getString(0)));
                buttonClear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        String deleteQuery = "DELETE FROM " + MySQLiteHelper.TABLE_PUSH + " where " + MySQLiteHelper.COLUMN_PUSH_ID + "=" + id;
                        Log.d("delete query", deleteQuery);
                        database.execSQL(deleteQuery);

                        // The button's direct parent in notificationlistelement must be a
                        // LinearLayout, or this cast throws.
                        final LinearLayout finalLayout = (LinearLayout) v.getParent();
                        // Moves the row right by its own width, from x offset 0 to its full width.
                        TranslateAnimation hide = new TranslateAnimation(0.0f, finalLayout.getWidth(), 0.0f, 0.0f);
                        hide.setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            // The row is hidden and the list rebuilt from the table, which no
                            // longer has the deleted row.
                            public void onAnimationEnd(Animation animation) {
                                finalLayout.setVisibility(View.GONE);
                                getNotification();

                            }
                        });
                        hide.setDuration(500);
                        finalLayout.startAnimation(hide);

                    }
                });


                i++;


                layoutNotification.addView(view);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    /**
     * Returns this activity, used as the Context for the helper and the layout inflater.
     */
    public Notification getActivity() {

        return this;
    }
}
