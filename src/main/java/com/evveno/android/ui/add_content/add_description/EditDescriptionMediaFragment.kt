/*
 * Lets the user edit the text fields of an existing content item that arrives in the navigation
 * arguments, then saves them through a view model shared with the host activity. onViewCreated
 * picks the labels and extra input fields to show from the content type, fills them from the
 * arguments, and wires the done button. Pressing done sends the trimmed field values, with the
 * item's id and type, to updateContent. A success result shows a toast and leaves the screen, and
 * an error result shows a toast and keeps the screen open.
 */
package com.evveno.android.ui.add_content.add_description

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.evveno.android.model.ContentType.*
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.pixplicity.themeable.ColorType

import app.core.main.data.state.LoadState.*
import app.shared.base.ui.description.EditDescriptionViewModel
import app.shared.base.ui.description.navigation.EditDescriptionArgs
import app.shared.base.common.util.hide
import app.shared.base.common.util.observe
import app.shared.base.common.util.sanitize
import app.shared.base.common.util.show

import kotlinx.android.synthetic.main.fragment_add_description.*

import lil.kleine.official.R

class EditDescriptionMediaFragment : BaseFragment(R.layout.fragment_add_description) {

    private val args by navArgs<EditDescriptionArgs>()
    /**
     * Scoped to the activity, so this instance, with its contentType and description, is the same
     * one that other fragments in that activity see.
     */
    private val viewModel: EditDescriptionViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        setupToolbar(true, false, args.content.type.toString())

        // Stores the type on the shared view model before any update is sent, so anything reading
        // contentType there sees the type of the item being edited.
        viewModel.contentType = args.content.type

        et_text.setText(viewModel.description)

        // Each branch sets the main label and shows extra label and field pairs. Songs get two
        // (artist, title), links and merchandise get three (description, button text, price), and
        // posts and every other type get none.
        when (args.content.type) {
            PHOTO, VIDEO, GALLERY -> {
                backgroundView.show()
                bt_add_media.show()
                tv_write_post_description.text = getString(R.string.add_new_write_description)
            }
            POST -> {
                backgroundView.hide()
                bt_add_media.hide()
                tv_write_post_description.text = getString(R.string.add_new_write_post)
            }
            SONG -> {
                backgroundView.hide()
                bt_add_media.hide()
                tv_write_post_description.text = getString(R.string.add_new_write_description)
                tv_write_post_description_additional_1.show()
                tv_write_post_description_additional_1.text = getString(R.string.add_new_write_song_artist)
                tv_write_post_description_additional_2.show()
                tv_write_post_description_additional_2.text = getString(R.string.add_new_write_song_title)
                et_text_additional_1.show()
                et_text_additional_2.show()
            }
            // Links and merchandise share one layout, so the same three extra fields hold caption,
            // button text and price for both types.
            LINK, MERCHANDISE -> {
                backgroundView.hide()
                bt_add_media.hide()
                tv_write_post_description.text = getString(R.string.add_new_write_link)
                tv_write_post_description_additional_1.show()
                tv_write_post_description_additional_1.text = getString(R.string.add_new_write_description)
                tv_write_post_description_additional_2.show()
                tv_write_post_description_additional_2.text = getString(R.string.add_new_write_button_text)
                tv_write_post_description_additional_3.show()
                tv_write_post_description_additional_3.text = getString(R.string.add_new_write_price)
                et_text_additional_1.show()
                et_text_additional_2.show()
                et_text_additional_3.show()
            }
            else -> {
                backgroundView.hide()
                bt_add_media.hide()
                tv_write_post_description.text = getString(R.string.add_new_write_description)
            }
        }

        // This runs after the type switch, so the background, video and add-media views end up
        // hidden for every type, photos, videos and galleries too.
        backgroundView.hide()
        videoView.hide()
        bt_add_media.hide()

        et_text.setText(args.content.contentDescription)

        // Only songs, links and merchandise prefill the extra fields, matching the fields the
        // first switch shows.
        when (args.content.type) {
            SONG -> {
                et_text_additional_1.setText(args.content.songArtist)
                et_text_additional_2.setText(args.content.songTitle)
            }
            LINK, MERCHANDISE -> {
                et_text_additional_1.setText(args.content.merchandiseCaption)
                et_text_additional_2.setText(args.content.buttonText)
                et_text_additional_3.setText(args.content.price)
            }
            else -> {
            }
        }

        // The button reads as done rather than next, since saving here ends the flow instead of
        // moving to another step.
        bt_next.setText(R.string.done)

        bt_next.setOnClickListener {

            // All four fields are read whatever the type, so the values of hidden extra fields are
            // passed too. Every value is trimmed, and only the second and third extra fields also
            // go through sanitize. Each click starts a new update and observes its own result with
            // viewLifecycleOwner.
            viewModel.updateContent(args.content.id, args.content.type,
                    et_text.text.toString().trim(),
                    et_text_additional_1.text.toString().trim(),
                    et_text_additional_2.text.toString().trim().sanitize(),
                    et_text_additional_3.text.toString().trim().sanitize()
            ).observe(viewLifecycleOwner) { resourceResult ->
                when (resourceResult.status) {
                    // On success the fragment pops itself off the back stack, returning to the
                    // previous destination.
                    SUCCESS -> {
                        Toast.makeText(requireActivity(), R.string.toast_content_updated, Toast.LENGTH_LONG).show()
                        findNavController().popBackStack()
                    }
                    // On error the screen stays open with the typed values, so pressing done again
                    // retries the update. Any other status, such as loading, does nothing.
                    ERROR -> {
                        Toast.makeText(requireActivity(), R.string.toast_content_update_failed, Toast.LENGTH_LONG).show()
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
