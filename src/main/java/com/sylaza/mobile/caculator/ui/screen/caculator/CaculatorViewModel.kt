/*
 * Adds nothing to BaseViewModel; CaculatorFragment obtains it through ViewModelProviders.
 */
package com.sylaza.mobile.caculator.ui.screen.caculator

import com.sylaza.mobile.caculator.base.BaseViewModel

class CaculatorViewModel : BaseViewModel() {
}
