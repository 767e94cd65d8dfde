// Stand-in for the maker's about screen (net.pritevo.aboutapi): its about text is not rebuilt;
// like the comment screen's stand-in, this plain screen shows the extras it was handed.
package net.pritevo.aboutapi;

import net.pritevo.commentapi.CommentActivity;

public class AboutActivity extends CommentActivity
{
}
