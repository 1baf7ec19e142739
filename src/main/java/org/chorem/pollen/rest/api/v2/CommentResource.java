/*
 * Poll-level comment handlers for the v2 comment interface. Each passes null as the question id,
 * so comments are created, listed, edited and deleted on the poll itself rather than on a
 * question. When editing or deleting, the comment service answers 404 if the stored comment's
 * question id is not null.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.persistence.Comment;
import org.chorem.pollen.persistence.Poll;
import org.chorem.pollen.rest.api.v2.api.CommentApi;
import org.chorem.pollen.services.CommentService;
import org.chorem.pollen.services.EntityRef;

import java.util.List;

public class CommentResource implements CommentApi {

    @Inject
    CommentService commentService;

    @Override
    public EntityRef createPollComment(Poll poll, Comment comment) {
        return commentService.addComment(poll, null, comment);
    }

    @Override
    public List<Comment> getPollComments(Poll poll) {
        return commentService.getComments(poll, null);
    }

    @Override
    public Comment updatePollComment(Poll poll, Comment comment, Comment changes) {
        return commentService.editComment(poll, null, comment, changes);
    }

    @Override
    public void deletePollComment(Poll poll, Comment comment) {
        commentService.deleteComment(poll, null, comment);
    }
}
