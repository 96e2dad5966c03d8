/*
 * Connects the host activity's history and overflow-menu buttons to dialogs and intents, and
 * forwards dialog results into binding.itemAll. initData registers the click listeners. The
 * history button shows HistoryDialogFragment: picking an entry passes it to itemAll, and a
 * confirmed removal calls itemAll.removeHistory. The overflow button opens a popup menu that leads
 * to the decimal dialog, a share chooser or the Play Store page. The view model comes from
 * ViewModelProviders, scoped to this fragment.
 */
package com.sylaza.mobile.caculator.ui.screen.caculator

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatImageView
import android.widget.PopupMenu

import com.sylaza.mobile.caculator.R
import com.sylaza.mobile.caculator.base.BaseFragment
import com.sylaza.mobile.caculator.data.models.History
import com.sylaza.mobile.caculator.databinding.FragmentCaculatorBinding
import com.sylaza.mobile.caculator.ui.screen.caculator.decimal.DecimalDialogFragment
import com.sylaza.mobile.caculator.ui.screen.history.HistoryDialogFragment

class CaculatorFragment : BaseFragment<FragmentCaculatorBinding, CaculatorViewModel>() {
    override fun initData() {
        // The buttons are looked up in the activity's root view, not in this fragment's layout. If
        // the activity, its binding or the view is missing, the safe calls skip the listener
        // without error.
        baseActivity?.binding?.root?.findViewById<AppCompatImageView>(R.id.btn_history)?.setOnClickListener {
            val fragment = HistoryDialogFragment.newInstance(object : HistoryDialogFragment.OnClickItemHistory {
                override fun onItemHistory(history: History?) {
                    binding.itemAll.caculatorHistory(history)
                }
            })
            baseActivity?.supportFragmentManager.let { fragmentManager ->
                fragment.show(fragmentManager, "")
                // The removal listener is attached right after show. It forwards only when removed
                // is true, so a false result leaves itemAll unchanged.
                fragment.setOnRemoveHistoryListener(
                    object : HistoryDialogFragment.onRemoveHistoryListener {
                        override fun onRemove(removed: Boolean) {
                            if (removed) {
                                binding.itemAll.removeHistory()
                            }
                        }
                    }
                )
            }
        }

        baseActivity?.binding?.root?.findViewById<AppCompatImageView>(R.id.image_more)?.setOnClickListener {
            showPopupMenu()
        }
    }

    private fun showPopupMenu() {
        val popupMenu = PopupMenu(baseActivity, baseActivity?.binding?.root?.findViewById<AppCompatImageView>(R.id.image_more))
        popupMenu.menuInflater.inflate(R.menu.more_tab_menu, popupMenu.menu)
        // Returns true for every item, so each click counts as handled, even one whose id matches
        // no branch.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.decimal -> showDialogDecimal()

                R.id.menu_share -> shareLinkApp()

                R.id.rate -> rateMenuApp()
            }
            true
        }
        popupMenu.show()
    }

    fun showDialogDecimal() {
        val fragment = DecimalDialogFragment.newInstance(object : DecimalDialogFragment.OnDecimalListener {
            override fun onDecimal(decimal: Int) {
                // Zero is dropped, so itemAll only receives nonzero values: 2 is passed on, 0 is
                // not.
                if (decimal != 0) {
                    binding.itemAll.handleDecimalResult(decimal)
                }
            }
        })
        fragment.show(baseActivity?.supportFragmentManager, "")
    }

    private fun rateMenuApp() {
        // The store link uses the context's package name, so it points to whichever package is
        // running.
        val browserIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=${context?.packageName}")
        )
        startActivity(browserIntent)
    }

    private fun shareLinkApp() {
        // Any exception thrown while building or launching the chooser is caught and dropped.
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name")
            var shareMessage = "\nLet me recommend you this application\n\n"
            shareMessage = "${shareMessage}https://play.google.com/store/apps/details?id=${context?.packageName}"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: Exception) {
        }
    }

    /**
     * ViewModelProviders.of(this) keeps one instance per fragment, so it survives configuration
     * changes.
     */
    override fun getViewModel(): CaculatorViewModel = ViewModelProviders.of(this).get(CaculatorViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.fragment_caculator

    companion object {
        const val TAG = "CaculatorFragment"

        fun newInstance() = CaculatorFragment()
    }
}
