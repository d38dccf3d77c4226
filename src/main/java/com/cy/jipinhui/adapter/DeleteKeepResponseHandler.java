package com.cy.jipinhui.adapter;

/**
 * Turns remove results (request 17) into FavoriteHandler message 2, the parsed reply, or message 3,
 * a failure. arg1 is the item id.
 */
class DeleteKeepResponseHandler extends AddKeepResponseHandler
{
	DeleteKeepResponseHandler(final GoodsAdapter adapter, final String iid)
	{
		super(adapter, iid, 17, 2, 3);
	}
}
