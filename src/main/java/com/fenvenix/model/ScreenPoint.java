/*
 * Public holder for one screen point drawn by the map overlay.
 */
package com.fenvenix.model;

import android.graphics.Point;

/*
 * 좌표 클래스
 */
public class ScreenPoint
{
    public Point position;
}
