/*
 * Builds the home screen's list of server-group cards from a ListAdapter of ServerGroup items,
 * with one view holder per group. Each bind fills the card's header, background, server rows,
 * feature or warning section, traffic block, trial block and limit-reached block, rebuilding the
 * dynamic parts from scratch. Server rows are inflated inside the card rather than recycled, and
 * each row reports taps and deletions through the constructor callbacks keyed by the server guid.
 * The group delete button reports the group id. Because holders are reused, every section is
 * either cleared and refilled or explicitly hidden on each bind.
 */
package com.dalrinia.vpn.ui

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dalrinia.vpn.R
import com.dalrinia.vpn.databinding.ItemServerGroupBinding
import com.dalrinia.vpn.databinding.ItemServerInGroupBinding
import com.dalrinia.vpn.dto.ProfileItem
import com.dalrinia.vpn.subscription.SubFeatureInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Адаптер для отображения серверных групп на главном экране.
 * Каждая группа отображает свои серверы с независимой логикой выделения и удаления.
 */
class HomeConfigAdapter(
    private val onConfigClick: (String) -> Unit,
    private val onConfigDelete: (String, Boolean) -> Unit,
    private val onGroupDelete: (String) -> Unit = {}
) : ListAdapter<HomeConfigAdapter.ServerGroup, HomeConfigAdapter.GroupViewHolder>(DiffCallback()) {

    var isRunning: Boolean = false

    // DiffUtil identifies a group by its id and checks its contents with data-class equality, so
    // any changed field in ServerGroup, including its server list, traffic limit or trial info,
    // triggers a rebind of that card.
    private class DiffCallback : DiffUtil.ItemCallback<ServerGroup>() {
        override fun areItemsTheSame(oldItem: ServerGroup, newItem: ServerGroup): Boolean {
            return oldItem.id == newItem.id
        }
        override fun areContentsTheSame(oldItem: ServerGroup, newItem: ServerGroup): Boolean {
            // Data-class equality compares every constructor property, and the nested lists are
            // compared element by element, so a change to a single server's selection or test
            // result counts as a content change for the whole group.
            return oldItem == newItem
        }
    }

    /**
     * Тип конфигурации
     */
    enum class ConfigType {
        /**
         * FREE is the only type that can show the trial block and the limit-reached block. Every
         * type picks its own card background.
         */
        FREE,
        SUBSCRIPTION,
        /**
         * THIRD_PARTY groups show a fixed warning in the features section instead of the plan's
         * feature list.
         */
        THIRD_PARTY
    }

    /**
     * Модель данных для группы серверов.
     */
    data class ServerGroup(
        val id: String,
        val name: String,
        val description: String,
        val isSubscription: Boolean,
        val servers: List<ServerItem>,
        val subFeatures: List<SubFeatureInfo> = emptyList(),
        val configType: ConfigType = ConfigType.FREE,
        val trafficLimit: TrafficLimitInfo = TrafficLimitInfo.Unlimited(),
        val showUpsell: Boolean = false,
        val isDeletable: Boolean = false,
        val hideFreeServers: Boolean = false,
        val trialInfo: TrialInfo? = null
    )

    /**
     * Информация о пробном периоде
     */
    data class TrialInfo(
        val isTrialActive: Boolean,
        val trialEndsAt: String,
        val daysRemaining: Int
    )

    /**
     * Модель данных для одного сервера внутри группы.
     */
    data class ServerItem(
        val guid: String,
        val profile: ProfileItem,
        val isSelected: Boolean,
        val isFromSubscription: Boolean,
        val testResult: String?
    )

    /**
     * Заголовок группы для простого отображения.
     * Могут быть: название группы, описание, количество серверов.
     */
    data class GroupHeader(
        val name: String,
        val count: Int,
        val description: String,
        val isSubscription: Boolean,
        var isExpanded: Boolean = true
    ) : ListItem() {
        /**
         * The id is derived from the name alone, so a group named Free gets the id header_Free,
         * and two headers with the same name get the same id.
         */
        override val id: String = "header_$name"
    }

    /**
     * Элемент конфигурации.
     */
    data class ConfigItem(
        val guid: String,
        val profile: ProfileItem,
        val isSelected: Boolean,
        val isFromSubscription: Boolean,
        val testResult: String?
    ) : ListItem() {
        /**
         * A config item is identified by its server guid, the same key the click and delete
         * callbacks receive.
         */
        override val id: String = guid
    }

    /**
     * Базовый класс для элементов списка.
     */
    sealed class ListItem {
        /**
         * Subclasses supply a stable string id, either a prefixed name for headers or the raw guid
         * for configs.
         */
        abstract val id: String
    }

    // There is only one view type, so viewType is ignored and every holder is a group card. The
    // card is inflated with attachToRoot false because RecyclerView attaches it itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ItemServerGroupBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the ListAdapter, so position is
        // only valid against that list.
        val group = getItem(position)
        holder.bind(group)
    }

    /**
     * ViewHolder группы серверов.
     */
    inner class GroupViewHolder(
        private val binding: ItemServerGroupBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Because the holder may have shown a different group before, every step here either
         * overwrites a view, clears a container before refilling it, or sets visibility
         * explicitly. Skipping a reset would leak state from the previous group into this card.
         */
        fun bind(group: ServerGroup) {
            val context = binding.root.context

            // 1. Название группы
            binding.tvGroupName.text = group.name

            // 2. Описание группы
            binding.tvGroupDescription.text = group.description

            // 2.5. Кнопка удаления группы
            binding.btnDeleteGroup.visibility = if (group.isDeletable) View.VISIBLE else View.GONE
            // The listener is replaced on every bind and captures this group's id, so a recycled
            // card never reports the id of the group it showed earlier.
            binding.btnDeleteGroup.setOnClickListener {
                onGroupDelete(group.id)
            }

            // 3. Цветовое оформление конфигурации
            val bgResId = when (group.configType) {
                ConfigType.FREE -> R.drawable.bg_group_free
                ConfigType.SUBSCRIPTION -> R.drawable.bg_group_subscription
                ConfigType.THIRD_PARTY -> R.drawable.bg_group_third_party
            }
            // The background is chosen only from configType. isSubscription does not affect it.
            binding.root.setBackgroundResource(bgResId)

            // 4. Очищаем контейнер серверов и добавляем новые
            binding.layoutServers.removeAllViews()

            // 5. Добавляем все серверы группы
            val inflater = LayoutInflater.from(context)
            // Rows are inflated fresh for every server on every bind, so the cost of a bind grows
            // with the group's server count.
            group.servers.forEachIndexed { index, server ->
                val serverBinding = ItemServerInGroupBinding.inflate(inflater, binding.layoutServers, false)

                // Убираем отступ для первого сервера
                if (index == 0) {
                    // The cast relies on the parent handing out margin-aware layout params during
                    // inflation. Zeroing the first row's top margin makes the list start flush
                    // with the container while later rows keep their spacing.
                    val params = serverBinding.root.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = 0
                }

                // The group's isSubscription flag, not the server's own isFromSubscription,
                // decides whether each row shows a delete button.
                bindServerItem(serverBinding, server, group.isSubscription)
                binding.layoutServers.addView(serverBinding.root)
            }

            // 6. Обработка секции возможностей в зависимости от типа конфигурации
            when (group.configType) {
                ConfigType.THIRD_PARTY -> {
                    // Для конфигураций третьих лиц показываем предупреждение
                    binding.layoutFeatures.visibility = View.VISIBLE
                    // The content container is cleared before the warning is added, so repeated
                    // binds show one warning rather than a growing stack.
                    binding.layoutFeaturesContent.removeAllViews()

                    binding.tvFeaturesTitle.text = context.getString(R.string.third_party_config_warning_title)

                    val warningText = TextView(context).apply {
                        text = context.getString(R.string.third_party_config_warning)
                        setTextColor(context.getColor(R.color.colorDisconnected))
                        textSize = 12f
                        // setPadding takes raw pixels, so this 4-pixel vertical padding does not
                        // scale with screen density, unlike textSize, which is in sp.
                        setPadding(0, 4, 0, 4)
                    }
                    binding.layoutFeaturesContent.addView(warningText)
                }
                else -> {
                    // Для остальных типов конфигурации показываем возможности тарифа
                    if (group.subFeatures.isNotEmpty()) {
                        binding.layoutFeatures.visibility = View.VISIBLE
                        // The old feature rows are removed first, so a rebind with three features
                        // shows exactly three rows.
                        binding.layoutFeaturesContent.removeAllViews()

                        // Заголовок
                        binding.tvFeaturesTitle.text = context.getString(R.string.plan_features)

                        // Список возможностей
                        group.subFeatures.forEach { feature ->
                            val tv = TextView(context).apply {
                                // The label comes from getFeatureDisplayText, which chooses
                                // between an unlimited marker, a value, or the bare name.
                                val displayText = getFeatureDisplayText(feature)
                                text = displayText
                                setTextColor(context.getColor(android.R.color.white))
                                textSize = 13f
                                setPadding(0, 4, 0, 4)
                                // Добавляем галочку слева
                                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0)
                                compoundDrawablePadding = 8
                                // The check icon is tinted with the accent color state list, so it
                                // takes the accent color whatever color the drawable has.
                                compoundDrawableTintList = context.getColorStateList(R.color.asmo_accent)
                            }
                            binding.layoutFeaturesContent.addView(tv)
                        }
                    } else {
                        // With no features, the whole section is hidden. Stale rows may remain in
                        // the content container, but they are not visible.
                        binding.layoutFeatures.visibility = View.GONE
                    }
                }
            }

            // 7. Отображаем прогресс трафика
            displayTrafficProgress(group.trafficLimit)

            // 8. Отображаем информацию о пробном периоде
            displayTrialInfo(group.trialInfo, group.configType)

            // 9. Отображаем сообщение о достижении дневного лимита (ТОЛЬКО для бесплатной версии)
            displayLimitReached(group.trafficLimit, group.configType)

            // 10. Блок upsell всегда скрыт
            binding.layoutUpsell?.visibility = View.GONE
        }

        /**
         * Отображает сообщение о достижении дневного лимита (только для бесплатной версии)
         */
        private fun displayLimitReached(
            trafficLimit: TrafficLimitInfo,
            configType: ConfigType
        ) {
            // The block appears only when all three conditions hold: the type is FREE, the limit
            // is Limited, and it is exhausted. After the early return, Kotlin smart-casts
            // trafficLimit to Limited, which is what makes resetsAt readable below.
            val context = binding.root.context

            // Показываем блок ТОЛЬКО для бесплатной конфигурации и только если лимит достигнут
            if (configType != ConfigType.FREE || (trafficLimit !is TrafficLimitInfo.Limited || !trafficLimit.isExhausted)) {
                binding.layoutLimitReached?.visibility = View.GONE
                return
            }

            // Лимит достигнут - показываем сообщение
            binding.layoutLimitReached?.visibility = View.VISIBLE

            // Заголовок
            binding.tvLimitReachedMessage?.text = context.getString(R.string.limit_reached_message)

            // Время сброса
            val resetTime = trafficLimit.resetsAt ?: "00:00"
            // When resetsAt is null, the string resource receives the literal 00:00 as its format
            // argument.
            binding.tvLimitResetTime?.text = context.getString(R.string.limit_reset_at, resetTime)

            // Обработчик кнопки "Подключить Premium" - открывает страницу тарифа
            binding.btnUpgradePremium?.setOnClickListener {
                // The tap opens a fixed web page with ACTION_VIEW through the card's context. The
                // listener is reassigned on each bind in which the block is shown.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://premium-vpn.example/vpn")
                )
                context.startActivity(intent)
            }
        }

        /**
         * Отображает информацию о пробном периоде
         */
        private fun displayTrialInfo(trialInfo: TrialInfo?, configType: ConfigType) {
            val context = binding.root.context

            // Non-free groups and groups without trial info hide the block and return before
            // anything is built.
            if (configType != ConfigType.FREE || trialInfo == null) {
                binding.layoutTrialInfo?.visibility = View.GONE
                return
            }

            // Показываем только для бесплатных конфигураций с активным пробным периодом
            binding.layoutTrialInfo?.visibility = View.VISIBLE
            // Previously built trial views are removed before the new layout is added, so at most
            // one trial layout sits in the container.
            binding.layoutTrialInfo?.removeAllViews()

            val trialLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Padding is in raw pixels: 16 at the top and 8 at the bottom.
                setPadding(0, 16, 0, 8)
            }

            // Заголовок с бейджем
            if (trialInfo.isTrialActive) {
                // Показываем с записью что это пробный период
                val trialLabel = TextView(context).apply {
                    // daysRemaining is passed as a format argument to the label string, so the
                    // resource must contain a matching placeholder.
                    text = context.getString(R.string.trial_active_label, trialInfo.daysRemaining)
                    setTextColor(context.getColor(R.color.asmo_accent))
                    textSize = 14f
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    setTypeface(null, android.graphics.Typeface.BOLD)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                trialLayout.addView(trialLabel)

                // Дата окончания
                try {
                    // The pattern has no zone field, so the parsed time is read in the device's
                    // default time zone.
                    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    val displayFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
                    // Cutting at the first dot drops fractional seconds. For example,
                    // T10:20:30.123 becomes T10:20:30, which fits the pattern.
                    val date = isoFormat.parse(trialInfo.trialEndsAt.substringBefore('.'))
                    // The display pattern uses the default locale, so MMMM renders the full month
                    // name in the user's language.
                    val formattedDate = displayFormat.format(date!!)

                    val dateText = TextView(context).apply {
                        text = context.getString(R.string.trial_ends_date, formattedDate)
                        setTextColor(context.getColor(android.R.color.white))
                        textSize = 12f
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = 4
                        }
                    }
                    trialLayout.addView(dateText)
                } catch (e: Exception) {
                    // Если не удаётся распарсить, отображаем дату как есть (только дата без времени)
                    val fallbackText = TextView(context).apply {
                        // If parsing or formatting throws, the raw string is shown up to its first
                        // T. If there is no T, the whole string is shown.
                        text = trialInfo.trialEndsAt.substringBefore('T')
                        setTextColor(context.getColor(android.R.color.white))
                        textSize = 12f
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                    }
                    trialLayout.addView(fallbackText)
                }

                // The layout is added only in the active branch. An inactive trial leaves the
                // container empty and hidden.
                binding.layoutTrialInfo?.addView(trialLayout)
            } else {
                // Если тестовый период не активен, скрываем
                binding.layoutTrialInfo?.visibility = View.GONE
            }
        }

        /**
         * Отображает прогресс-бары трафика
         */
        private fun displayTrafficProgress(trafficLimit: TrafficLimitInfo) {
            val context = binding.root.context

            // Clearing here means each bind adds exactly one progress layout, whichever limit
            // branch runs.
            binding.layoutTrafficProgress?.removeAllViews()

            // Получаем сегодняшнюю дату
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            // Today's date is read at bind time, so the title shows the day of the last bind, not
            // the current day.
            val todayDate = sdf.format(Date())

            when (trafficLimit) {
                is TrafficLimitInfo.Unlimited -> {
                    binding.layoutTrafficProgress?.visibility = View.VISIBLE

                    val progressLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        setPadding(0, 16, 0, 8)
                    }

                    // Заголовок с текущей датой
                    val titleText = TextView(context).apply {
                        text = context.getString(R.string.traffic_today, todayDate)
                        setTextColor(context.getColor(android.R.color.white))
                        textSize = 12f
                        setPadding(0, 0, 0, 8)
                    }
                    progressLayout.addView(titleText)

                    // Отображение потраченного трафика и значка бесконечности
                    val rowLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }

                    val usedText = TextView(context).apply {
                        // The unlimited row shows the used amount over an infinity sign, followed
                        // by a separate accent-colored infinity sign.
                        text = "${trafficLimit.formatUsed()} / ∞"
                        setTextColor(context.getColor(android.R.color.white))
                        textSize = 12f
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                    }
                    rowLayout.addView(usedText)

                    val infinityText = TextView(context).apply {
                        text = "∞"
                        setTextColor(context.getColor(R.color.asmo_accent))
                        textSize = 16f
                    }
                    rowLayout.addView(infinityText)
                    progressLayout.addView(rowLayout)

                    // Полоса прогресса для безлимита
                    val progressBar = ProgressBar(
                        context,
                        null,
                        android.R.attr.progressBarStyleHorizontal
                    ).apply {
                        // The bar height of 8 is in raw pixels, as is its 8-pixel top margin.
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            8
                        ).apply {
                            topMargin = 8
                        }
                        max = 100
                        // The unlimited bar is always empty. Only its drawable marks it as
                        // unlimited.
                        progress = 0
                        progressDrawable = context.getDrawable(R.drawable.progress_unlimited)
                    }
                    progressLayout.addView(progressBar)

                    binding.layoutTrafficProgress?.addView(progressLayout)
                }

                is TrafficLimitInfo.Limited -> {
                    binding.layoutTrafficProgress?.visibility = View.VISIBLE

                    val progressLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        setPadding(0, 16, 0, 8)
                    }

                    // Заголовок с текущей датой
                    val titleText = TextView(context).apply {
                        text = context.getString(R.string.traffic_today, todayDate)
                        setTextColor(context.getColor(android.R.color.white))
                        textSize = 12f
                        setPadding(0, 0, 0, 8)
                    }
                    progressLayout.addView(titleText)

                    // An exhausted limit replaces the usage row and bar with a single message. It
                    // does not add the message next to them.
                    if (trafficLimit.isExhausted) {
                        // Отображаем сообщение о достижении дневного лимита
                        val msgText = TextView(context).apply {
                            // As in the limit-reached block, a null resetsAt is shown as 00:00.
                            text = context.getString(
                                R.string.traffic_exhausted,
                                trafficLimit.resetsAt ?: "00:00"
                            )
                            setTextColor(context.getColor(R.color.colorDisconnected))
                            textSize = 12f
                            setPadding(0, 4, 0, 4)
                        }
                        progressLayout.addView(msgText)
                    } else {
                        // Отображение потраченного трафика
                        val rowLayout = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        }

                        val usedText = TextView(context).apply {
                            // Used and limit are both formatted by TrafficLimitInfo, so the units
                            // come from that class, not from this adapter.
                            text = "${trafficLimit.formatUsed()} / ${trafficLimit.formatLimit()}"
                            setTextColor(context.getColor(android.R.color.white))
                            textSize = 12f
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                        }
                        rowLayout.addView(usedText)

                        val percentText = TextView(context).apply {
                            // percentUsed is shown as is. The bar below, with max 100, would be
                            // full at any value of 100 or more.
                            text = "${trafficLimit.percentUsed}%"
                            setTextColor(context.getColor(R.color.asmo_accent))
                            textSize = 12f
                        }
                        rowLayout.addView(percentText)
                        progressLayout.addView(rowLayout)

                        // Полоса прогресса с цветом в зависимости от процента
                        val progressBar = ProgressBar(
                            context,
                            null,
                            android.R.attr.progressBarStyleHorizontal
                        ).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                8
                            ).apply {
                                topMargin = 8
                            }
                            max = 100
                            progress = trafficLimit.percentUsed
                            // Thresholds are checked from highest to lowest, so the first match
                            // wins: 95 gives red, 90 gives red, 80 gives orange, 60 gives yellow,
                            // and 49 gives green.
                            progressDrawable = when {
                                trafficLimit.percentUsed >= 90 -> context.getDrawable(R.drawable.progress_red)
                                trafficLimit.percentUsed >= 75 -> context.getDrawable(R.drawable.progress_orange)
                                trafficLimit.percentUsed >= 50 -> context.getDrawable(R.drawable.progress_yellow)
                                else -> context.getDrawable(R.drawable.progress_green)
                            }
                        }
                        progressLayout.addView(progressBar)
                    }

                    binding.layoutTrafficProgress?.addView(progressLayout)
                }
            }
        }

        /**
         * Получает отображаемый текст для возможности
         */
        private fun getFeatureDisplayText(feature: SubFeatureInfo): String {
            val context = binding.root.context

            // The unlimited type wins even when limitValue is set. For example, a feature named
            // Devices with limitValue 5 shows Devices: 5, and with no value and no unlimited type
            // it shows just Devices.
            return if (feature.limitType == "unlimited") {
                "${feature.name}: ${context.getString(R.string.plan_feature_unlimited)}"
            } else if (feature.limitValue != null) {
                "${feature.name}: ${feature.limitValue}"
            } else {
                feature.name
            }
        }

        /**
         * The binding parameter shadows the holder's card binding, so inside this method binding
         * always refers to the single server row.
         */
        private fun bindServerItem(
            binding: ItemServerInGroupBinding,
            server: ServerItem,
            isFromSubscription: Boolean
        ) {
            val profile = server.profile
            val guid = server.guid

            // Название сервера
            binding.tvServerName.text = profile.remarks.ifEmpty { "Server" }

            // Адрес сервера не показываем
            binding.tvServerAddress.visibility = View.GONE

            // Пинг
            if (!server.testResult.isNullOrEmpty()) {
                // The ping text is shown only when the test result is non-empty. Otherwise the
                // view is hidden, so a recycled row does not keep an old value.
                binding.tvPing.text = server.testResult
                binding.tvPing.visibility = View.VISIBLE
            } else {
                binding.tvPing.visibility = View.GONE
            }

            // Индикатор выбора
            binding.viewSelectedIndicator.visibility = if (server.isSelected) View.VISIBLE else View.GONE

            // Кнопка удаления (скрываем для конфигураций из подписки)
            binding.btnDelete.visibility = if (!isFromSubscription) View.VISIBLE else View.GONE

            // Обработчики
            binding.layoutServerItem.setOnClickListener {
                // The click reports only the guid, so the caller must look up the profile itself.
                onConfigClick(guid)
            }

            binding.btnDelete.setOnClickListener {
                // The delete callback receives the guid plus the group-level subscription flag
                // that also controlled the button's visibility.
                onConfigDelete(guid, isFromSubscription)
            }
        }

        /**
         * Returns --- when the profile has no server. Otherwise it keeps a leading part of the
         * address, masks the rest, and appends the port.
         */
        private fun getAddressMasked(profile: ProfileItem): String {
            val address = profile.server ?: return "---"
            val masked = if (address.contains(":")) {
                // A colon-separated address keeps its first two groups. For example, a:b:c:d
                // becomes a:b:***.
                address.split(":").take(2).joinToString(":", postfix = ":***")
            } else {
                // A dotted address drops only its last label. For example, a.b.c.d becomes
                // a.b.c.***, and a value with no dot becomes just .***.
                address.split('.').dropLast(1).joinToString(".", postfix = ".***")
            }
            // The port is appended after a colon, so a.b.c.d with port 443 yields a.b.c.***:443.
            return "$masked:${profile.serverPort}"
        }
    }
}
