/*
 * Stacks every page in one vertical column and maps a view point back to a page index. gl_layout
 * clamps the scale, fits the widest page to the view width, places each page by alignment and
 * stacks them with gaps. vGetPage binary-searches those positions, so layout must run first.
 */
package com.radaee.view;

import android.content.Context;

public class PDFEditLayoutVert extends PDFEditLayout
{
	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	private boolean m_same_width;
	private int m_align;
	@Override
	public int vGetPage(int x, int y)
	{
		if( m_vw <= 0 || m_vh <= 0 ) return -1;
		y += vGetY();
		int b = 0;
		int e = m_page_cnt - 1;
		int ret = 0;
		// Each page claims half a gap above and below, so points in a gap go to the nearer page.
		int hgap = m_page_gap >> 1;
		//binary search over pages by vertical position
		while( e >= b )
		{
			int p = (b + e) >> 1;
			PDFEditPage pg = m_pages[p];
			if( y < pg.GetTop() - hgap ) e = p - 1;
            else if( y < pg.GetBottom() + hgap )
            {
                ret = p;
                break;
            }
            else b = p + 1;
			// Otherwise e tracks the last page above y, and a point above page 0 gives -1, clamped
			// to 0.
			ret = e;
		}
		return ret >= 0 ? ret : 0;
	}
	public PDFEditLayoutVert(Context ctx, int align, boolean same_width)
	{
		super(ctx);
		m_same_width = same_width;
		m_align = align;
	}
	@Override
	public void gl_layout(float scale, boolean allocated)
	{
		if( m_vw <= 0 || m_vh <= 0 ) return;
		float max_sizes[] = m_doc.GetPagesMaxSize();
		m_scale_min = (float)(m_vw - m_page_gap) / max_sizes[0];
		float scale_max = m_scale_min * m_max_zoom;
		if( scale < m_scale_min ) scale = m_scale_min;
		if( scale > scale_max ) scale = scale_max;
		if( m_scale == scale ) return;
		m_scale = scale;
		m_layw = m_page_gap + (int)(max_sizes[0] * m_scale); 
		int pos_y = m_page_gap >> 1;
		for(int i = 0; i < m_page_cnt; i++)
		{
			float scalex = m_scale;
			// With same_width, narrower pages stretch to the widest page's width: widest 600, page
			// 300 gives scalex twice m_scale.
			if( m_same_width ) scalex = m_scale * max_sizes[0] / m_doc.GetPageWidth(i);
			int pos_x;
			if( m_align == ALIGN_LEFT )
				pos_x = m_page_gap >> 1;
			else if( m_align == ALIGN_RIGHT )
				pos_x = m_layw - (int)(m_doc.GetPageWidth(i) * scalex) - (m_page_gap >> 1);
			else
			{
				int pw = (int)(m_doc.GetPageWidth(i) * scalex);
				pos_x = (m_layw - pw) >> 1;
			}
			m_pages[i].gl_layout(pos_x, pos_y, scalex);
			// Pages are allocated only when the caller passes allocated as false.
			if( !allocated ) m_pages[i].gl_alloc();
			pos_y += m_page_gap + (int)(m_doc.GetPageHeight(i) * scalex);
		}
		m_layh = pos_y;
	}
}
