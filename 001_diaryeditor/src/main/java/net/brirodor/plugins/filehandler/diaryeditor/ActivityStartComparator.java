/*
 * Orders activities by ascending start value, which DiaryEditor uses to sort merged diaries; the
 * long difference of the two starts is reduced to -1, 0 or 1.
 */
package net.brirodor.plugins.filehandler.diaryeditor;

import java.util.Comparator;

import net.brirodor.modules.diary.Activity;

class ActivityStartComparator implements Comparator<Activity> {
    
    final DiaryEditor editor;
    
    ActivityStartComparator(final DiaryEditor pEditor) {
        this.editor = pEditor;
    }
    
    @Override
    public int compare(final Activity pFirst, final Activity pSecond) {
        final long diff = pFirst.getStart() - pSecond.getStart();
        return diff==0 ? 0 : ( diff < 0 ? -1 : 1);
    }


}
