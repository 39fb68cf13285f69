/*
 * Shows a Compose screen of developer configuration options for the app. onCreate copies
 * dependencies from the DI component into fields, then sets a themed Scaffold with a back-button
 * top bar and a scrolling body. The body appears only while the view model's state is Content. It
 * mixes view-model-driven sections (force update, links, account) with local state seeded from the
 * repository (API mode, custom URL, feature environment), and that local state reaches the view
 * model only when Apply is pressed. Feature flag sources are read from and written straight to
 * FlagService, one row per flag.
 */
package digital.riag.appsolution.devsettings

import account.AccountSection
import analytics.Analytics
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.util.Patterns
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import at.billa.service.R
import base.BaseActivity
import components.BodyText
import components.TitleText
import dagger.internal.Preconditions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import devsettings.DeveloperSettingsUiState
import devsettings.DeveloperSettingsViewModel
import di.DeveloperSettingsComponent
import di.DeveloperSettingsComponentImpl
import environment.Environments
import featureflags.FeatureFlag
import featureflags.FeatureFlagSource
import featureflags.FlagService
import kotlinx.coroutines.launch
import links.LinkSection
import settings.ApiMode
import devsettings.DeveloperSettingsRepository
import theme.AppTheme
import theme.Dimens
import widgets.SwitchRow

/**
 * Gets its dependencies by manual assignment in onCreate rather than by an injector, so every
 * lateinit field below must be set there before any composable reads it.
 */
class DeveloperSettingsActivity : BaseActivity() {

    /**
     * Used only by the viewModels delegate below; it must be assigned before the view model is
     * first accessed.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Source of the stored API mode, the custom URL preference and the debug config values that
     * seed the screen's local state.
     */
    lateinit var developerSettingsRepo: DeveloperSettingsRepository

    /**
     * Read and written per flag row; a chosen source is applied immediately rather than on Apply.
     */
    lateinit var flagService: FlagService

    lateinit var analytics: Analytics

    /**
     * Lazy delegate that calls the factory lambda on first access, which happens during
     * composition, after onCreate has assigned viewModelFactory.
     */
    val viewModel: DeveloperSettingsViewModel by viewModels { viewModelFactory }

    /**
     * Alias for the Environments object, which supplies the DEV, PREVIEW and PRODUCTION URLs and
     * the list of feature environments.
     */
    val environmentNames = Environments

    /**
     * Shown in the info card and under the URL field, and used as the starting value of the typed
     * test URI.
     */
    val digitalWalletUri = "examplestore://digitalWallet"

    /**
     * Activity-level state that holds the URI typed in the URL card. The link actions read it when
     * they are clicked. It is a plain field, so it lasts only as long as this activity instance.
     */
    private val typedTestUri = mutableStateOf(digitalWalletUri)

    /**
     * The assignment order matters: all fields are filled before setContent, so the first
     * composition and the lazy view model find them initialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Member injection from the activity component
        val component = DeveloperSettingsComponent.from(this) as DeveloperSettingsComponentImpl
        // userManager, sessionManager, trackingManager, applicationScope and settingsStore are not
        // declared in this class and are filled here from the app component.
        val appComponent = component.appComponent
        // Preconditions.checkNotNullFromComponent throws if the component returns null, so a
        // missing binding fails here in onCreate rather than later in the UI.
        userManager = Preconditions.checkNotNullFromComponent(appComponent.userManager())
        sessionManager = Preconditions.checkNotNullFromComponent(appComponent.sessionManager())
        trackingManager = Preconditions.checkNotNullFromComponent(appComponent.trackingManager())
        applicationScope = Preconditions.checkNotNullFromComponent(appComponent.applicationScope())
        // The repository and the view model factory come from providers on the activity component;
        // the remaining dependencies come from the app component.
        developerSettingsRepo = component.developerSettingsRepoProvider.get()
        flagService = Preconditions.checkNotNullFromComponent(appComponent.flagService())
        analytics = Preconditions.checkNotNullFromComponent(appComponent.analyticsProvider.get())
        settingsStore = Preconditions.checkNotNullFromComponent(appComponent.settingsStore)
        viewModelFactory = component.viewModelFactoryProvider.get()

        // The content tree is the theme, then a Scaffold whose padding values are passed on to the
        // body so that it sits below the top bar.
        setContent {
            renderSurface {
                Scaffold(
                    topBar = { renderTopBar() },
                ) { paddingValues ->
                    renderContent(paddingValues = paddingValues)
                }
            }
        }
    }

    @Composable
    fun renderSurface(
        content: @Composable () -> Unit,
    ) {
        // Wraps all content in AppTheme; the API mode list reads AppTheme.colors for its radio
        // button colour.
        AppTheme {
            content()
        }
    }

    @Composable
    fun renderTopBar() {
        // The navigation icon calls finish(), so back closes this activity without applying
        // pending changes.
        TopAppBar(
            navigationIcon = {
                IconButton(
                    onClick = { finish() },
                ) {
                    // contentDescription is null, so accessibility services get no label for the
                    // back icon.
                    Icon(
                        painter = painterResource(id = R.drawable.button_back_404040),
                        contentDescription = null,
                    )
                }
            },
            title = {
                Text(text = "Developer Configurations")
            },
        )
    }

    /**
     * Builds the scrolling body. Local remembered state holds the API mode choices until Apply
     * sends them to the view model.
     */
    @Composable
    fun renderContent(paddingValues: PaddingValues) {
        val focusManager = LocalFocusManager.current

        // Reads the current value of the view model's state; collectAsState makes this composable
        // recompose whenever that state changes.
        val uiState = viewModel.uiState.collectAsState().value
        // Only Content produces UI; for Loading, or any other state, the body stays blank.
        if (uiState is DeveloperSettingsUiState.Content) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(paddingValues),
            ) {
                // Starts false and is set only through the custom URL field's onError callback, so
                // a stored URL is not validated until it is edited.
                val hasError = remember { mutableStateOf(false) }
                // Seeded once from the KEY_CUSTOM_URL shared preference, with a fixed default when
                // nothing is stored; edits stay local until Apply.
                val customUrl = remember {
                    mutableStateOf(
                        developerSettingsRepo.preferences.sharedPreferences.getString("KEY_CUSTOM_URL", null)
                            ?: "http://10.0.2.2:8080/"
                    )
                }
                // Seeded once from the repository; the radio buttons change only this local copy.
                val selectedApiMode = remember { mutableStateOf(developerSettingsRepo.apiMode) }
                // The stored feature environment only applies in feature environment mode
                val selectedFeatureEnvironment = remember {
                    // For example, with the stored mode Dev and feature environments [a, b], this
                    // starts as "a". With FeatureEnvironment stored, it starts as the stored key.
                    // When there is no stored value or no feature environments, orEmpty gives an
                    // empty string.
                    mutableStateOf(
                        if (selectedApiMode.value == ApiMode.FeatureEnvironment) {
                            viewModel.repository.preferences.sharedPreferences.getString("KEY_FEATURE_ENVIRONMENT", null)
                        } else {
                            viewModel.environments.featureEnvironments.firstOrNull()?.name
                        }.orEmpty()
                    )
                }
                // Returns the activity's typedTestUri object itself, so testUri.value always
                // reflects what the URL card last wrote.
                val testUri = remember {
                    typedTestUri
                }

                Spacer(modifier = Modifier.height(5.dp))

                renderInfoCard()

                Spacer(modifier = Modifier.height(5.dp))

                // The strings are resolved here because stringResource must be called from
                // composition, not inside the callbacks.
                val forceUpdateTitle = stringResource(R.string.developer_settings_force_update_title)
                val forceUpdateSwitcher = stringResource(R.string.developer_settings_force_update_title_switcher)
                // The switch shows the view model's forceUpdateEnabled, and each toggle goes
                // straight to the view model rather than waiting for Apply.
                SwitchRow(
                    forceUpdateTitle,
                    forceUpdateSwitcher,
                    uiState.forceUpdateEnabled,
                    { viewModel.forceUpdateChangeSwitchWithValue(it) },
                )

                Spacer(modifier = Modifier.height(5.dp))

                // The card is stateless: it gets the current values and reports changes through
                // callbacks that write the remembered state above, which then recomposes it.
                renderApiModeCard(
                    selectedApiMode = selectedApiMode.value,
                    customUrl = customUrl.value,
                    selectedFeatureEnvironment = selectedFeatureEnvironment.value,
                    onErrorChanged = { hasError.value = it },
                    onApiChanged = { selectedApiMode.value = it },
                    onSelectedFeatureEnvironmentChange = { selectedFeatureEnvironment.value = it },
                    onCustomUrlChanged = { customUrl.value = it },
                )

                Spacer(modifier = Modifier.height(Dimens.sectionSpacing))

                // The open and share lambdas read testUri.value when invoked, so they use the URI
                // typed most recently rather than the one present at composition.
                LinkSection(
                    uiState.linksEnabled,
                    uiState.links,
                    { viewModel.openLink(uiState, testUri.value) },
                    { viewModel.shareLink(uiState, testUri.value) },
                )

                Spacer(modifier = Modifier.height(Dimens.sectionSpacing))

                // Its switches hold their own remembered state seeded from the repository's debug
                // config and are not part of the Apply action.
                renderDebugConfigCard()

                Spacer(modifier = Modifier.height(Dimens.sectionSpacing))

                // Reading testUri.value here makes each keystroke in the URL card recompose this
                // body and pass the new text back in as the card's key.
                renderCustomUrlCard(testUri = testUri.value)

                renderToolsCard()

                Spacer(modifier = Modifier.height(Dimens.sectionSpacing))

                // The log and account sections are composed only when the view model reports a
                // debug build.
                if (viewModel.isDebugBuild()) {
                    renderLogSection()

                    Spacer(modifier = Modifier.height(Dimens.sectionSpacing))

                    // Shows the account data from the view model state; the refresh action and
                    // account id edits go directly to the view model.
                    AccountSection(
                        uiState.accountId,
                        uiState.accountEmail,
                        uiState.accessToken,
                        uiState.refreshToken,
                        { viewModel.refreshToken() },
                        { viewModel.onAccountIdChanged(it) },
                    )

                    Spacer(modifier = Modifier.height(Dimens.sectionSpacing))
                }

                // applyButton
                Button(
                    onClick = {
                        focusManager.clearFocus()
                        viewModel.onApplyChanges(
                            selectedApiMode.value,
                            customUrl.value,
                            selectedFeatureEnvironment.value,
                        )
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    enabled = !hasError.value || selectedApiMode.value != ApiMode.Custom,
                ) {
                    // Label of the Apply button. On click it clears focus, which closes the
                    // keyboard, and passes the mode, URL and feature environment to
                    // onApplyChanges. It is disabled only while the mode is Custom and the URL has
                    // an error. For example, in Custom mode with an invalid URL it is disabled,
                    // and switching to Dev enables it again even though hasError stays true.
                    Text(text = stringResource(R.string.developer_settings_apply_title))
                }

                Spacer(modifier = Modifier.height(Dimens.sectionSpacing))
            }
        } else if (uiState == DeveloperSettingsUiState.Loading) {
        }
    }

    /**
     * Makes a whole row tappable to copy its value.
     */
    @Composable
    fun renderInfoItem(title: String, value: String) {
        Column(
            modifier = Modifier
                .clickable {
                    // Puts the value on the clipboard as plain text, using the value itself as the
                    // clip label.
                    getSystemService(ClipboardManager::class.java)
                        .setPrimaryClip(ClipData.newPlainText(value, value))
                }
                .fillMaxWidth(),
        ) {
            Spacer(modifier = Modifier.height(4.dp))
            renderTitle(text = title)
            Spacer(modifier = Modifier.height(3.dp))
            Text(text = value)
            Spacer(modifier = Modifier.height(4.dp))
        }
    }

    @Composable
    fun renderDivider() {
        // A hairline separator used between entries inside cards.
        Divider(
            modifier = Modifier
                .height(0.5.dp)
                .fillMaxWidth(),
        )
    }

    /**
     * Card that hosts the feature flag list; its padding and shape are fixed values rather than
     * Dimens.
     */
    @Composable
    fun renderToolsCard() {
        Card(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                renderFeatureFlagList()
            }
        }
    }

    @Composable
    fun renderDebugConfigCard() {
        // Remembered once per composition from the repository's debug config; the switches below
        // change only these local values.
        val loggingEnabled = remember { mutableStateOf(developerSettingsRepo.debugConfig.loggingEnabled) }
        val networkLoggingEnabled = remember {
            mutableStateOf(developerSettingsRepo.debugConfig.networkLoggingEnabled)
        }

        Card(
            modifier = Modifier
                .padding(Dimens.cardPadding)
                .fillMaxWidth(),
            shape = RoundedCornerShape(Dimens.cardPadding),
        ) {
            Column(modifier = Modifier.padding(Dimens.cardPadding)) {
                SwitchRow(
                    "Logging",
                    "Enable logging",
                    loggingEnabled.value,
                    { loggingEnabled.value = it },
                )
                // Separates the two switches.
                renderDivider()
                SwitchRow(
                    "Network logging",
                    "Enable network logging",
                    networkLoggingEnabled.value,
                    { networkLoggingEnabled.value = it },
                )
            }
        }
    }

    /**
     * Wraps the API mode list in a card and passes every value and callback through unchanged.
     */
    @Composable
    fun renderApiModeCard(
        selectedApiMode: ApiMode,
        customUrl: String,
        selectedFeatureEnvironment: String,
        onErrorChanged: (Boolean) -> Unit,
        onApiChanged: (ApiMode) -> Unit,
        onSelectedFeatureEnvironmentChange: (String) -> Unit,
        onCustomUrlChanged: (String) -> Unit,
    ) {
        Card(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                renderApiModeList(
                    selectedApiMode = selectedApiMode,
                    onSelectedChange = onApiChanged,
                    customUrl = customUrl,
                    selectedFeatureEnvironment = selectedFeatureEnvironment,
                    onSelectedFeatureEnvironmentChange = onSelectedFeatureEnvironmentChange,
                    onCustomUrlChange = onCustomUrlChanged,
                    onError = onErrorChanged,
                )
            }
        }
    }

    /**
     * Text field for the test URI used by the link actions. Its edits go both to a local state and
     * to typedTestUri.
     */
    @Composable
    fun renderCustomUrlCard(testUri: String?) {
        // Keyed on testUri, so the field is reset to the new value whenever the caller passes a
        // different one. Typing updates this copy and the address used to open and share the link.
        val value = remember(testUri) { mutableStateOf(testUri) }

        Card(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                // The value is nullable, so orEmpty shows an empty field for null. Each change
                // writes typedTestUri, which recomposes the caller with a new key and recreates
                // the local state with the same text.
                OutlinedTextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = value.value.orEmpty(),
                    onValueChange = {
                        value.value = it
                        typedTestUri.value = it
                    },
                    label = { Text(text = "URL:") },
                )

                // Shows the default digital wallet URI under the field as a reference.
                renderFootnote(text = digitalWalletUri)
            }
        }
    }

    @Composable
    fun renderLogSection() {
        // Coroutines launched from this scope are cancelled when this section leaves the
        // composition.
        val scope = rememberCoroutineScope()

        Card(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                // Runs viewModel.clearLogs inside a coroutine on each click.
                Button(
                    onClick = { scope.launch { viewModel.clearLogs() } },
                ) {
                    Text(text = "Clear logs")
                }
            }
        }
    }

    @Composable
    fun renderInfoCard() {
        // Shows the package name and the digital wallet link; each entry copies its value when
        // tapped through renderInfoItem.
        Card(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                renderInfoItem(title = "Package", value = packageName)
                renderDivider()
                renderInfoItem(title = "Digital wallet link", value = digitalWalletUri)
                renderFootnote(text = "Tap an entry to copy it")
            }
        }
    }

    /**
     * Needs the experimental opt-in because it uses ExposedDropdownMenuBox. It draws one radio row
     * per API mode, each with its own editor or label.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun renderApiModeList(
        selectedApiMode: ApiMode,
        onSelectedChange: (ApiMode) -> Unit,
        customUrl: String,
        selectedFeatureEnvironment: String,
        onSelectedFeatureEnvironmentChange: (String) -> Unit,
        onCustomUrlChange: (String) -> Unit,
        onError: (Boolean) -> Unit,
    ) {
        // Rebuilt on every composition. The four fixed modes always come first, so the positional
        // remember calls in the loop keep the same state for them.
        val modeList = mutableListOf<ApiMode>(
            ApiMode.Custom,
            ApiMode.Dev,
            ApiMode.Preview,
            ApiMode.Production,
        )

        // The feature environment mode is listed only when the view model reports a custom URL as
        // available; otherwise it cannot be picked here.
        if (viewModel.isCustomUrlAvailable()) {
            modeList += ApiMode.FeatureEnvironment
        }

        // The list is copied before iterating, so nothing the loop does can change the list being
        // walked.
        modeList.toList().forEach { mode ->
            val selected = mode == selectedApiMode
            // Both the whole row and the radio button report the same mode, so a tap anywhere on
            // the row selects it.
            val onClick = { onSelectedChange(mode) }
            // Each mode row has its own expanded flag, and only the feature environment branch
            // uses it.
            val expanded = remember { mutableStateOf(false) }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = selected,
                        onClick = onClick,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(
                    selected = selected,
                    onClick = onClick,
                    colors = RadioButtonDefaults.colors(selectedColor = AppTheme.colors.accent),
                )

                // The when picks the row's trailing content: an editable URL for Custom, a fixed
                // URL label for Dev, Preview and Production, and a dropdown for
                // FeatureEnvironment.
                when (mode) {
                    ApiMode.Custom -> {
                        val customEnvironment = stringResource(R.string.developer_settings_api_mode_custom)
                        // Local error flag kept alongside the parent's hasError: each edit sets
                        // both from the same check, and the label switches to the error text while
                        // it is true.
                        val error = remember { mutableStateOf(false) }
                        val customDescription = stringResource(R.string.developer_settings_api_mode_custom_error)
                        // Each change is reported upward first and then checked against
                        // Patterns.WEB_URL with a full match, so the error reflects the whole text
                        // just typed.
                        OutlinedTextField(
                            value = customUrl,
                            onValueChange = { env: String ->
                                onCustomUrlChange(env)
                                error.value = !Patterns.WEB_URL.matcher(env).matches()
                                onError(error.value)
                            },
                            modifier = Modifier
                                .fillMaxWidth(),
                            label = {
                                Text(text = if (error.value) customDescription else customEnvironment)
                            },
                            isError = error.value,
                        )
                    }

                    ApiMode.Dev -> {
                        // The URL from the matching Environments entry is formatted into the label
                        // string, and the test tag goes to BodyText.
                        renderEnvironmentLabel(
                            stringResource(
                                R.string.developer_settings_api_mode_dev,
                                environmentNames.DEV.url,
                            ),
                            "envDevelop",
                        )
                    }
                    ApiMode.Preview -> {
                        renderEnvironmentLabel(
                            stringResource(
                                R.string.developer_settings_api_mode_preview,
                                environmentNames.PREVIEW.url,
                            ),
                            "envPreview",
                        )
                    }
                    ApiMode.Production -> {
                        renderEnvironmentLabel(
                            stringResource(
                                R.string.developer_settings_api_mode_prod,
                                environmentNames.PRODUCTION.url,
                            ),
                            "envProduction",
                        )
                    }
                    ApiMode.FeatureEnvironment -> {
                        // The box counts as expanded only when feature environments are available,
                        // this row's flag is set and the mode is selected.
                        val active = viewModel.isCustomUrlAvailable() &&
                            expanded.value &&
                            selectedApiMode == ApiMode.FeatureEnvironment

                        // Tapping the box toggles this row's flag even when another mode is
                        // selected; the menu then opens only once FeatureEnvironment is chosen.
                        ExposedDropdownMenuBox(
                            expanded = active,
                            onExpandedChange = { expanded.value = it },
                        ) {
                            // Read-only, so the only way to change it is the menu. It is disabled
                            // unless FeatureEnvironment is the selected mode.
                            TextField(
                                value = selectedFeatureEnvironment,
                                onValueChange = {},
                                readOnly = true,
                                enabled = selectedApiMode == ApiMode.FeatureEnvironment,
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
                                },
                            )
                            // Dismissing the menu clears the flag, so the next tap on the box
                            // opens it again.
                            ExposedDropdownMenu(
                                expanded = expanded.value && selectedApiMode == ApiMode.FeatureEnvironment,
                                onDismissRequest = { expanded.value = false },
                            ) {
                                // Choosing an item only sets the feature environment name; it does
                                // not change the selected mode, and the change waits for Apply.
                                environmentNames.featureEnvironments.forEach { featureEnvironment ->
                                    DropdownMenuItem(
                                        onClick = {
                                            onSelectedFeatureEnvironmentChange(featureEnvironment.name)
                                            expanded.value = false
                                        },
                                    ) {
                                        Text(text = featureEnvironment.name)
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    /**
     * Pairs a flag name with its source picker; the source is loaded asynchronously and is null
     * until the load completes.
     */
    @Composable
    fun renderFeatureFlagRow(featureFlag: FeatureFlag) {
        // Null until the effect below has loaded the flag's source.
        val featureFlagData = remember { mutableStateOf<FeatureFlagSource?>(null) }

        // The key is a constant, so the lookup runs once each time this row enters the
        // composition, not on every recomposition.
        LaunchedEffect(
            key1 = "displayConfig",
            block = {
                featureFlagData.value = flagService.getSource(featureFlag)
            },
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = featureFlag.name,
                fontSize = 12.sp,
            )

            // Receives null on the first frames and the loaded source once the effect has
            // finished.
            renderFeatureFlagItem(featureFlag, featureFlagData.value)
        }
    }

    @Composable
    fun renderFeatureFlagList() {
        // Draws every FeatureFlag entry in declaration order.
        FeatureFlag.entries.forEachIndexed { index, featureFlag ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                renderFeatureFlagRow(featureFlag = featureFlag)
            }

            // Adds a gap only between rows; with three flags, indices 0 and 1 get a spacer and
            // index 2 does not.
            if (index < FeatureFlag.entries.size - 1) {
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }

    @Composable
    fun renderTitle(text: String) {
        TitleText(text = text)
    }

    /**
     * Draws a small gap, a hairline divider, then small light grey text beneath a card's content.
     */
    @Composable
    fun renderFootnote(text: String) {
        Spacer(modifier = Modifier.height(4.dp))
        Divider(
            modifier = Modifier
                .height(0.5.dp)
                .fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = text,
            color = Color.LightGray,
            fontSize = 10.sp,
        )
    }

    /**
     * The testTag defaults to an empty string and is passed unchanged to BodyText.
     */
    @Composable
    fun renderEnvironmentLabel(text: String, testTag: String = "") {
        BodyText(text = text, testTag = testTag)
    }

    /**
     * Source picker for one flag. It shows the current source and a menu of every
     * FeatureFlagSource entry.
     */
    @Composable
    fun renderFeatureFlagItem(featureFlag: FeatureFlag, config: FeatureFlagSource?) {
        // Whether the dropdown is open; tapping the label toggles it.
        val featureFlagEvent = remember { mutableStateOf(false) }
        // Holds the displayed source, which starts null until config arrives.
        val featureFlagValueString = remember { mutableStateOf<FeatureFlagSource?>(null) }

        // Copies config only while the local value is null, so the first loaded source fills it
        // and later changes to config do not overwrite a user's pick.
        if (featureFlagValueString.value == null) {
            featureFlagValueString.value = config
        }

        Row(
            modifier = Modifier
                .sizeIn(minWidth = 48.dp)
                .clickable {
                    featureFlagEvent.value = !featureFlagEvent.value
                }
                .wrapContentSize(),
        ) {
            Box(contentAlignment = Alignment.Center) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Shows "GATEWAY" while no source has been loaded or picked.
                    Text(
                        text = featureFlagValueString.value?.name ?: "GATEWAY",
                        fontSize = 12.sp,
                    )
                    Icon(
                        imageVector = Icons.Filled.ArrowDropDown,
                        contentDescription = null,
                    )
                }
            }

            DropdownMenu(
                expanded = featureFlagEvent.value,
                onDismissRequest = { featureFlagEvent.value = false },
                modifier = Modifier
                    .wrapContentSize()
                    .padding(8.dp),
            ) {
                // Picking an entry updates the label, closes the menu and calls
                // flagService.setSource at once, so the new source takes effect without Apply.
                FeatureFlagSource.entries.forEach { state ->
                    DropdownMenuItem(
                        onClick = {
                            featureFlagValueString.value = state
                            featureFlagEvent.value = false
                            flagService.setSource(featureFlag, state)
                        },
                    ) {
                        Text(text = state.name)
                    }
                }
            }
        }
    }
}
